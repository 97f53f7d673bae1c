package lk.mathulan.qr_attendance.viewmodel

import lk.mathulan.qr_attendance.model.AttendanceHistory
import lk.mathulan.qr_attendance.model.AttendanceSummary

/**
 * summary stays null until the month's attendance has loaded.
 */
data class DashboardState(
    val isLoading: Boolean = false,
    val summary: AttendanceSummary? = null,
    val history: List<AttendanceHistory> = emptyList(),
    val error: String? = null
)
