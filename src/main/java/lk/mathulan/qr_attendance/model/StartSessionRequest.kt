package lk.mathulan.qr_attendance.model

/**
 * Property names are the JSON keys.
 */
data class StartSessionRequest(
    val teacher_id: Int,
    val subject: String
)
