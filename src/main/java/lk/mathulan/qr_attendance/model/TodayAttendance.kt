package lk.mathulan.qr_attendance.model

/**
 * One student marked today; property names match the JSON keys.
 */
data class TodayAttendance(
    val student_number: String,
    val student_name: String,
    val subject: String,
    val attendance_time: String
)
