package lk.mathulan.qr_attendance.viewmodel

/**
 * A null error means no error.
 */
data class LoginState(
    val username: String = "",
    val password: String = "",
    val isLoading: Boolean = false,
    val error: String? = null
)
