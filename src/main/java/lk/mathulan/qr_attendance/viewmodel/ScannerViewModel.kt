/*
 * Turns a scanned token into an attendance request and exposes the outcome as one ScannerState
 * flow for the UI. markAttendance reads the current session id and the stored login token, calls
 * the repository, and writes one dialog state per outcome. dismissDialog and a delayed reset both
 * close the dialog. Every write copies the previous state, so fields that are not named keep their
 * values.
 */
package lk.mathulan.qr_attendance.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import lk.mathulan.qr_attendance.repository.AttendanceRepository
import lk.mathulan.qr_attendance.store.SessionDataStore
import lk.mathulan.qr_attendance.store.UserSessionDataStore
import kotlin.time.Duration.Companion.milliseconds

class ScannerViewModel(
    private val repository: AttendanceRepository,
    private val sessionDataStore: SessionDataStore,
    private val userSessionDataStore: UserSessionDataStore
) : ViewModel() {

    /**
     * Only this class writes the scanner state; callers see it through the read-only view below.
     */
    private val _state = MutableStateFlow(ScannerState())
    val state: StateFlow<ScannerState> = _state.asStateFlow()

    fun markAttendance(token: String) {

        // Show loading before the request starts
        _state.value = _state.value.copy(isLoading = true)

        // isLoading is set synchronously before the coroutine starts, so the UI sees it even while
        // the data store reads are still pending.
        viewModelScope.launch {
            try {

                // first() reads the stored value once instead of collecting updates; a null id
                // stops the request before any network call.
                val sessionId = sessionDataStore.sessionId.first()

                if (sessionId == null) {
                    _state.value = _state.value.copy(
                        isLoading = false,
                        showDialog = true,
                        dialogTitle = "No Active Session",
                        dialogMessage = "Please create an attendance session first.",
                        isDismissed = true
                    )
                    return@launch
                }

                val jwtToken = userSessionDataStore.token.first()

                // A token that is empty or only whitespace counts as logged out, so the repository
                // is not called without credentials.
                if (jwtToken.isBlank()) {
                    _state.value = _state.value.copy(
                        isLoading = false,
                        showDialog = true,
                        dialogTitle = "Login Required",
                        dialogMessage = "Please login again.",
                        isDismissed = true
                    )
                    return@launch
                }

                val response = repository.markAttendance(jwtToken, token, sessionId)

                // Only an exact "success" status counts as success; any other value goes to the
                // failure dialog with the server message or a fallback text.
                if (response.status == "success") {

                    // Success is the only outcome that leaves isDismissed false; it becomes true
                    // when the delayed reset or dismissDialog runs.
                    _state.value = _state.value.copy(
                        isLoading = false,
                        showDialog = true,
                        dialogTitle = "Success",
                        dialogMessage = response.message ?: "Attendance marked",
                        isDismissed = false
                    )

                    // Close the dialog automatically after a short pause
                    resetScannerAfterDelay()

                } else {

                    _state.value = _state.value.copy(
                        isLoading = false,
                        showDialog = true,
                        dialogTitle = "Failed",
                        dialogMessage = response.message ?: "Attendance failed",
                        isDismissed = true
                    )
                }

            } catch (e: Exception) {

                // Exceptions from the data stores and the repository call end here, so isLoading
                // is cleared on every path.
                _state.value = _state.value.copy(
                    isLoading = false,
                    showDialog = true,
                    dialogTitle = "Error",
                    dialogMessage = e.message ?: "Unknown error",
                    isDismissed = true
                )
            }
        }
    }

    fun dismissDialog() {
        _state.value = _state.value.copy(
            showDialog = false,
            isDismissed = true
        )
    }

    /**
     * Runs in its own coroutine, so markAttendance's coroutine ends at once; after 2000 ms it
     * hides the dialog the same way dismissDialog does.
     */
    private fun resetScannerAfterDelay() {

        viewModelScope.launch {

            delay(2000.milliseconds)

            _state.value = _state.value.copy(
                showDialog = false,
                isDismissed = true
            )
        }
    }
}
