package lk.mathulan.qr_attendance.model

/**
 * Property names match the JSON keys.
 */
data class StudentProfile(
    val student_number: String,
    val name: String,
    val email: String,
    val course: String
)
