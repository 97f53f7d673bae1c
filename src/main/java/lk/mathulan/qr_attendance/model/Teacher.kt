package lk.mathulan.qr_attendance.model

/**
 * Property names match the JSON keys; subject fills the session form when the teacher is picked.
 */
data class Teacher(
    val id: Int,
    val name: String,
    val subject: String
)
