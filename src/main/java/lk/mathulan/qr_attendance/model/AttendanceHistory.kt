/*
 * Holds one attendance record as snake_case properties with no serialized-name overrides.
 */
package lk.mathulan.qr_attendance.model

data class AttendanceHistory(
    val session_id: Int,
    val teacher_name: String,
    val subject: String,
    val attendance_date: String,
    val attendance_time: String,
    val status: String
)
