package lk.mathulan.qr_attendance.viewmodel

import lk.mathulan.qr_attendance.model.AttendanceSession

/**
 * selectedSessionId is the selected session's id as text, empty when none is selected.
 */
data class CloseSessionState(
    val sessions: List<AttendanceSession> = emptyList(),
    val selectedSession: AttendanceSession? = null,
    val selectedSessionId: String = "",
    val isLoading: Boolean = false,
    val isClosing: Boolean = false,
    val errorMessage: String? = null,
    val successMessage: String = ""
)
