/*
 * Immutable UI state for today's attendance: a loading flag, the date, a total count, the records
 * and an optional error.
 */
package lk.mathulan.qr_attendance.viewmodel

import lk.mathulan.qr_attendance.model.TodayAttendance

data class TodayAttendanceState(
    val isLoading: Boolean = false,
    val date: String = "",
    val total: Int = 0,
    val attendanceList: List<TodayAttendance> = emptyList(),
    val error: String? = null
)
