/*
 * Drives a screen for closing attendance sessions. It loads the session list with the stored user
 * token, tracks which session is selected, and sends a close request for that session. Every
 * outcome is published through one state flow. Each operation copies the current state with
 * updated loading or closing flags and messages, so the UI reads a single snapshot. Loading starts
 * by itself once a non-blank token appears, while closing needs a selected session that is still
 * open.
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

import lk.mathulan.qr_attendance.model.AttendanceSession
import lk.mathulan.qr_attendance.repository.AttendanceRepository
import lk.mathulan.qr_attendance.store.SessionDataStore
import lk.mathulan.qr_attendance.store.UserSessionDataStore

class CloseSessionViewModel(
    private val repository: AttendanceRepository,
    private val userSessionDataStore: UserSessionDataStore,
    private val sessionDataStore: SessionDataStore
) : ViewModel() {

    /**
     * Only this class writes the state, and every update replaces the value with a copy, so fields
     * keep their earlier values unless an update names them.
     */
    private val _state = MutableStateFlow(CloseSessionState())
    val state: StateFlow<CloseSessionState> = _state.asStateFlow()

    init {
        // Load sessions once, as soon as a non-blank token is available
        viewModelScope.launch {
            // Blank tokens are skipped. The first non-blank token triggers a load, then cancel()
            // stops this collecting coroutine so later token changes do not reload. The load runs
            // in its own coroutine and is not cancelled with this one.
            userSessionDataStore.token.collect { token ->
                if (token.isNotBlank()) {
                    loadSessions()
                    cancel()
                }
            }
        }
    }

    fun loadSessions() {
        viewModelScope.launch {
            // Clears any previous error before the request so a stale message is not shown while
            // loading.
            _state.value = _state.value.copy(
                isLoading = true,
                errorMessage = null
            )

            try {
                // Reads the current token once instead of collecting, because this call needs only
                // one value.
                val token = userSessionDataStore.token.first()

                if (token.isBlank()) {
                    _state.value = _state.value.copy(
                        isLoading = false,
                        errorMessage = "Please login again."
                    )
                    return@launch
                }

                val result = repository.getSessions(token)

                // A successful call can still carry a non-success status, which is reported as a
                // generic load error.
                if (result.isSuccess) {
                    val response = result.getOrThrow()

                    if (response.status == "success") {
                        val sessionList = response.sessions

                        // Selects the first session by default; with an empty list the selection
                        // becomes null and the id an empty string.
                        _state.value = _state.value.copy(
                            sessions = sessionList,
                            selectedSession = sessionList.firstOrNull(),
                            selectedSessionId = sessionList.firstOrNull()?.id?.toString().orEmpty(),
                            isLoading = false
                        )
                    } else {
                        _state.value = _state.value.copy(
                            isLoading = false,
                            errorMessage = "Unable to load sessions"
                        )
                    }
                }

                // A failed Result is reported with its exception message, falling back to a
                // generic text when that message is null.
                result.exceptionOrNull()?.let { error ->
                    _state.value = _state.value.copy(
                        isLoading = false,
                        errorMessage = error.message ?: "Unable to load sessions"
                    )
                }

            } catch (e: Exception) {
                // Catches exceptions thrown outside the Result, such as while reading the token.
                _state.value = _state.value.copy(
                    isLoading = false,
                    errorMessage = e.message ?: "Something went wrong"
                )
            }
        }
    }

    fun selectSession(session: AttendanceSession) {
        // Uses an empty string, not null, for the success message, matching how closeSession
        // resets it.
        _state.value = _state.value.copy(
            selectedSessionId = session.id.toString(),
            selectedSession = session,
            errorMessage = null,
            successMessage = ""
        )
    }

    fun closeSession() {
        // Both checks run before any coroutine starts, so an invalid request only sets an error
        // and never raises the closing flag.
        val selectedSession = _state.value.selectedSession

        if (selectedSession == null) {
            _state.value = _state.value.copy(errorMessage = "Please select a session.")
            return
        }

        // Status is compared case-insensitively, so "open" or "Open" also counts as open.
        if (!selectedSession.status.equals("OPEN", ignoreCase = true)) {
            _state.value = _state.value.copy(errorMessage = "This session is already closed.")
            return
        }

        viewModelScope.launch {
            try {
                _state.value = _state.value.copy(
                    isClosing = true,
                    errorMessage = null,
                    successMessage = ""
                )

                val token = userSessionDataStore.token.first()

                if (token.isBlank()) {
                    _state.value = _state.value.copy(
                        isClosing = false,
                        errorMessage = "Please login again."
                    )
                    return@launch
                }

                // Unlike getSessions, this call returns the response directly, and any failure
                // arrives as an exception caught below.
                val response = repository.closeSession(
                    token = token,
                    sessionId = selectedSession.id
                )

                if (response.status == "success") {
                    sessionDataStore.clearSession()

                    // Removes the closed session locally instead of reloading. For example, with
                    // sessions of ids 3 and 5, closing 3 leaves only 5, which becomes selected
                    // with id "5".
                    val updatedSessions = _state.value.sessions.filter {
                        it.id != selectedSession.id
                    }

                    _state.value = _state.value.copy(
                        isClosing = false,
                        successMessage = response.message,
                        sessions = updatedSessions,
                        selectedSession = updatedSessions.firstOrNull(),
                        selectedSessionId = updatedSessions.firstOrNull()?.id?.toString().orEmpty()
                    )
                } else {
                    _state.value = _state.value.copy(
                        isClosing = false,
                        errorMessage = response.message
                    )
                }

            } catch (e: Exception) {
                _state.value = _state.value.copy(
                    isClosing = false,
                    errorMessage = e.message ?: "Something went wrong"
                )
            }
        }
    }

    fun clear() {
        // Resets to a fresh default state, dropping sessions, selection and messages.
        _state.value = CloseSessionState()
    }
}
