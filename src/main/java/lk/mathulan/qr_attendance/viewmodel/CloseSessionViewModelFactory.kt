/*
 * Builds CloseSessionViewModel instances from the repository and both data stores it is given, so
 * the ViewModel framework can create that view model with constructor arguments.
 */
package lk.mathulan.qr_attendance.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import lk.mathulan.qr_attendance.repository.AttendanceRepository
import lk.mathulan.qr_attendance.store.SessionDataStore
import lk.mathulan.qr_attendance.store.UserSessionDataStore

class CloseSessionViewModelFactory(
    private val repository: AttendanceRepository,
    private val userSessionDataStore: UserSessionDataStore,
    private val sessionDataStore: SessionDataStore
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The unchecked cast holds because the requested class was checked to accept a
        // CloseSessionViewModel. Any other class is rejected with IllegalArgumentException.
        if (modelClass.isAssignableFrom(CloseSessionViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return CloseSessionViewModel(
                repository,
                userSessionDataStore,
                sessionDataStore
            ) as T
        }

        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
