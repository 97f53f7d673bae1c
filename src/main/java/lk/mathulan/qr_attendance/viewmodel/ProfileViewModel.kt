/*
 * Keeps the profile lookup screen's state in one ProfileState flow, which is replaced through copy
 * so observers always receive a whole new value. updateStudentId stores the typed input and clears
 * any error. fetchProfile checks that input, reads the session token and queries the repository
 * inside viewModelScope, moving state through loading to either a response or an error message.
 * clear restores the defaults.
 */
package lk.mathulan.qr_attendance.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import lk.mathulan.qr_attendance.repository.AttendanceRepository
import lk.mathulan.qr_attendance.store.UserSessionDataStore

class ProfileViewModel(
    private val repository: AttendanceRepository,
    private val userSessionDataStore: UserSessionDataStore
) : ViewModel() {

    /**
     * Only this class writes the mutable flow; the UI reads the read-only view below.
     */
    private val _state = MutableStateFlow(ProfileState())
    val state: StateFlow<ProfileState> = _state.asStateFlow()

    fun updateStudentId(value: String) {
        _state.value = _state.value.copy(
            studentNumber = value,
            errorMessage = null
        )
    }

    fun fetchProfile() {
        // The trimmed copy is used for both the check and the request, so "  42 " is sent as "42"
        // while the field keeps what was typed.
        val studentNumber = _state.value.studentNumber.trim()

        if (studentNumber.isBlank()) {
            _state.value = _state.value.copy(
                errorMessage = "Enter valid student Number"
            )
            return
        }

        viewModelScope.launch {
            val token = userSessionDataStore.token.first()

            // This check runs before loading starts, so a missing token leaves isLoading false and
            // only shows the message.
            if (token.isBlank()) {
                _state.value = _state.value.copy(
                    errorMessage = "Please login again"
                )
                return@launch
            }

            // Clearing response here keeps an earlier profile from showing while the new request
            // runs.
            _state.value = _state.value.copy(
                isLoading = true,
                response = null,
                errorMessage = null
            )

            try {
                val token = userSessionDataStore.token.first()

                val response = repository.getStudentProfile(
                    "Bearer $token",
                    studentNumber
                )

                // Any other status leaves response null, since it was cleared above.
                if (response.status == "success") {
                    _state.value = _state.value.copy(
                        isLoading = false,
                        response = response
                    )
                } else {
                    _state.value = _state.value.copy(
                        isLoading = false,
                        errorMessage = "Student profile not found"
                    )
                }

            } catch (e: Exception) {
                _state.value = _state.value.copy(
                    isLoading = false,
                    errorMessage = e.message ?: "Something went wrong"
                )
            }
        }
    }

    fun clear() {
        _state.value = ProfileState()
    }
}
