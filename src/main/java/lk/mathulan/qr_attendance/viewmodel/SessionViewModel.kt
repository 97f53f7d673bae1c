/*
 * Holds the state of the screen that starts an attendance session as one SessionState flow, and
 * every method replaces it with a changed copy. On creation the class waits for the first
 * non-blank stored token and then fetches the teacher list. Selecting a teacher fills the teacher
 * and subject fields, and the user can still edit the subject. startSession reads the selected
 * teacher and the current token and calls the repository. It saves the returned session id on
 * success and reports errors or messages through the same state.
 */
package lk.mathulan.qr_attendance.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import lk.mathulan.qr_attendance.model.Teacher
import lk.mathulan.qr_attendance.repository.AttendanceRepository
import lk.mathulan.qr_attendance.store.SessionDataStore
import lk.mathulan.qr_attendance.store.UserSessionDataStore

class SessionViewModel(
    private val repository: AttendanceRepository,
    private val sessionDataStore: SessionDataStore,
    private val userSessionDataStore: UserSessionDataStore
) : ViewModel() {
    /**
     * Only this class writes the state. Each update copies the current value, so any field not
     * named in copy keeps its earlier value.
     */
    private val _state = MutableStateFlow(SessionState())
    val state: StateFlow<SessionState> = _state.asStateFlow()

    init {
        // Load teachers once a token is available, then stop collecting.
        viewModelScope.launch {
            userSessionDataStore.token.collect { token ->
                if (token.isNotBlank()) {
                    loadTeachers()
                    // cancel() here ends only this collecting coroutine. loadTeachers launches its
                    // own job in viewModelScope, so the fetch keeps running.
                    cancel()
                }
            }
        }
    }


    fun updateCourse(value: String) {
        _state.value = _state.value.copy(subject = value)
    }

    fun startSession() {
        // With no teacher selected, the method only sets an error and returns without launching,
        // so isLoading is left unchanged.
        val teacherId = _state.value.selectedTeacher?.id
            ?: return run {
                _state.value = _state.value.copy(error = "Please select a teacher")
            }

        viewModelScope.launch {
            try {
                _state.value = _state.value.copy(isLoading = true, error = null)

                // first() reads the stored token once instead of watching it for changes.
                val token = userSessionDataStore.token.first()
                if (token.isBlank()) {
                    _state.value = _state.value.copy(isLoading = false, error = "Please login again")
                    return@launch
                }

                val response = repository.startSession(
                    token = "Bearer $token",
                    teacherId = teacherId,
                    subject = _state.value.subject
                )

                // Only the exact status string success counts. The session id is written to the
                // store before the state exposes it.
                if (response.status == "success") {
                    sessionDataStore.saveSessionId(response.sessionId)

                    _state.value = _state.value.copy(
                        isLoading = false,
                        sessionId = response.sessionId,
                        message = response.message
                    )
                } else {
                    _state.value = _state.value.copy(
                        isLoading = false,
                        error = response.message
                    )
                }

            } catch (e: Exception) {
                // isLoading is reset on every path, including thrown exceptions, so the UI never
                // stays stuck loading.
                _state.value = _state.value.copy(
                    isLoading = false,
                    error = e.message ?: "Something went wrong"
                )
            }
        }
    }

    private fun loadTeachers() {
        viewModelScope.launch {
            val token = userSessionDataStore.token.first()

            // The token is passed as stored, without the Bearer prefix that startSession adds.
            val result = repository.getTeachers(token)

            result.onSuccess { teachers ->
                _state.value = _state.value.copy(
                    teachers = teachers
                )
            }

            result.onFailure { exception ->
                _state.value = _state.value.copy(
                    error = exception.message
                )
            }

        }
    }

    /**
     * Overwrites any subject typed through updateCourse with the teacher's own subject.
     */
    fun selectTeacher(teacher: Teacher) {
        _state.value = _state.value.copy(
            teacherId = teacher.id.toString(),
            subject = teacher.subject,
            selectedTeacher = teacher
        )
    }

    fun clear() {
        // Resets every field, including the loaded teacher list. The list is not fetched again,
        // because the init collector has already stopped.
        _state.value = SessionState()
    }
}
