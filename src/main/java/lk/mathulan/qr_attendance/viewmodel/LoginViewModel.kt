/*
 * Holds the login form and signs the user in. The update methods write the typed fields into
 * LoginState. login checks them, calls the repository, saves the session on a success status and
 * then signals the caller. The screen observes the state for loading and errors.
 */
package lk.mathulan.qr_attendance.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import lk.mathulan.qr_attendance.repository.AttendanceRepository
import lk.mathulan.qr_attendance.store.UserSessionDataStore

class LoginViewModel(
    private val repository: AttendanceRepository,
    private val userSessionDataStore: UserSessionDataStore
) : ViewModel() {

    private val _state = MutableStateFlow(LoginState())
    val state: StateFlow<LoginState> = _state.asStateFlow()

    /**
     * Typing in either field clears any error that is shown.
     */
    fun updateUsername(value: String) {
        _state.value = _state.value.copy(username = value, error = null)
    }

    fun updatePassword(value: String) {
        _state.value = _state.value.copy(password = value, error = null)
    }

    /**
     * Blank fields set an error and send nothing. onSuccess runs once the session is saved.
     */
    fun login(onSuccess: () -> Unit) {
        // Only the username is trimmed; the password is sent exactly as typed, though a password
        // of only spaces still counts as blank.
        val username = _state.value.username.trim()
        val password = _state.value.password

        if (username.isBlank() || password.isBlank()) {
            _state.value = _state.value.copy(error = "Please enter username and password")
            return
        }

        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, error = null)

            val result = repository.login(username, password)

            result.onSuccess { response ->
                // Only the exact status "success" counts; any other status shows the server message.
                if (response.status == "success") {
                    userSessionDataStore.saveUserSession(response.token, response.user.name)
                    // Resetting to a fresh LoginState clears both fields and isLoading before the
                    // caller navigates away.
                    _state.value = LoginState()
                    onSuccess()
                } else {
                    _state.value = _state.value.copy(isLoading = false, error = response.message)
                }
            }

            // The exception's message is shown when it has one, for example from a network error;
            // otherwise a fixed fallback is shown.
            result.onFailure { e ->
                _state.value = _state.value.copy(
                    isLoading = false,
                    error = e.message ?: "Login failed"
                )
            }
        }
    }
}
