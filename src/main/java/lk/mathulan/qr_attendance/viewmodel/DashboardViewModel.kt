/*
 * Loads the current month's attendance for the dashboard once a login token exists, and publishes
 * it as DashboardState. The init block watches the saved token and hands the first non-blank one
 * to loadMonthlyAttendance. That method runs the repository call and writes loading, data or error
 * into the state flow.
 */
package lk.mathulan.qr_attendance.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import lk.mathulan.qr_attendance.repository.AttendanceRepository
import lk.mathulan.qr_attendance.store.UserSessionDataStore

class DashboardViewModel(
    private val repository: AttendanceRepository,
    private val userSessionDataStore: UserSessionDataStore
) : ViewModel() {

    private val _state = MutableStateFlow(DashboardState())
    val state: StateFlow<DashboardState> = _state.asStateFlow()

    init {
        // Load this month's attendance once a token is available, then stop collecting.
        viewModelScope.launch {
            // cancel() ends only this collecting coroutine, while the load it started runs in its
            // own viewModelScope coroutine and carries on. As long as the token stays blank,
            // nothing loads.
            userSessionDataStore.token.collect { token ->
                if (token.isNotBlank()) {
                    loadMonthlyAttendance(token)
                    cancel()
                }
            }
        }
    }

    private fun loadMonthlyAttendance(token: String) {
        viewModelScope.launch {
            // The error is reset before the call, so an old failure is not shown beside new data.
            _state.value = _state.value.copy(isLoading = true, error = null)

            // Null month and year ask the server for the current month.
            val result = repository.getMonthlyAttendance(token, null, null)

            result.onSuccess { response ->
                _state.value = _state.value.copy(
                    isLoading = false,
                    summary = response.summary,
                    history = response.history
                )
            }

            // A failure keeps whatever summary and history the state already held.
            result.onFailure { e ->
                _state.value = _state.value.copy(
                    isLoading = false,
                    error = e.message ?: "Something went wrong"
                )
            }
        }
    }
}
