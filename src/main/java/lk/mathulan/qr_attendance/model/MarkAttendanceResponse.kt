/*
 * Pairs a status string with a message string, both non-nullable.
 */
package lk.mathulan.qr_attendance.model

data class MarkAttendanceResponse(
    val status: String,
    val message: String
)
