package lk.mathulan.qr_attendance.model

/**
 * Sent as the login body with the keys username and password.
 */
data class LoginRequest(
    val username: String,
    val password: String
)
