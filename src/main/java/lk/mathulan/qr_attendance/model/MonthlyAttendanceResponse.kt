package lk.mathulan.qr_attendance.model

/**
 * The month's summary and its sessions, one history row each.
 */
data class MonthlyAttendanceResponse(
    val summary: AttendanceSummary,
    val history: List<AttendanceHistory>
)
