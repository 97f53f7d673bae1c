/*
 * Lets the view model provider build the today-attendance view model with the repository and
 * session store that its constructor needs.
 */
package lk.mathulan.qr_attendance.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import lk.mathulan.qr_attendance.repository.AttendanceRepository
import lk.mathulan.qr_attendance.store.UserSessionDataStore

class TodayAttendanceViewModelFactory(
    private val repository: AttendanceRepository,
    private val userSessionDataStore: UserSessionDataStore
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A request for this view model or any of its supertypes gets a new instance, and any
        // other class is rejected.
        return if (modelClass.isAssignableFrom(TodayAttendanceViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            TodayAttendanceViewModel(repository, userSessionDataStore) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
