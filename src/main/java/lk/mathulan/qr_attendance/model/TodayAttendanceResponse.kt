package lk.mathulan.qr_attendance.model

/**
 * date is null when nothing was marked today.
 */
data class TodayAttendanceResponse(
    val date: String?,
    val total: Int,
    val data: List<TodayAttendance>
)
