/*
 * Aggregates session, present and absent counts with a Double percentage.
 */
package lk.mathulan.qr_attendance.model

data class AttendanceSummary(
    val total_sessions: Int,
    val total_present: Int,
    val total_absent: Int,
    val attendance_percentage: Double
)
