/*
 * Holds today's attendance for the UI as a read-only state flow that only this view model writes.
 * On creation it watches the stored session token and runs one load once a non-blank token
 * appears. Refresh runs the same load again. Each load marks the state as loading, reads the
 * current token, asks the repository for today's attendance, and then replaces the whole state
 * with either the response or an error message.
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
import lk.mathulan.qr_attendance.repository.AttendanceRepository
import lk.mathulan.qr_attendance.store.UserSessionDataStore

class TodayAttendanceViewModel(
    private val repository: AttendanceRepository,
    private val userSessionDataStore: UserSessionDataStore
) : ViewModel() {

    private val _state = MutableStateFlow(TodayAttendanceState())
    val state: StateFlow<TodayAttendanceState>
        get() = _state.asStateFlow()

    init {
        // Load once a session token is available, then stop observing it.
        viewModelScope.launch {
            userSessionDataStore.token.collect { token ->
                if (token.isNotBlank()) {
                    loadTodayAttendance()
                    // This cancels only the collecting coroutine, so later token changes start no
                    // more loads, while the load launched just before keeps running on its own in
                    // the view model scope.
                    cancel()
                }
            }
        }
    }

    fun loadTodayAttendance() {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, error = null)
            val token = userSessionDataStore.token.first()
            val result = repository.getTodayAttendance(token)
            result.onSuccess { response ->
                _state.value = TodayAttendanceState(
                    isLoading = false,
                    date = response.date ?: "No Attendance Today",
                    total = response.total,
                    attendanceList = response.data,
                )
            }
            result.onFailure { e ->
                _state.value = TodayAttendanceState(
                    isLoading = false,
                    error = e.message ?: "Something went wrong"
                )
            }
        }
    }
    fun refresh() {
        loadTodayAttendance()
    }
}
