/*
 * Builds DashboardViewModel with its repository and session store, because ViewModelProvider needs
 * a factory to create a ViewModel that takes constructor arguments.
 */
package lk.mathulan.qr_attendance.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import lk.mathulan.qr_attendance.repository.AttendanceRepository
import lk.mathulan.qr_attendance.store.UserSessionDataStore

class DashboardViewModelFactory(
    private val repository: AttendanceRepository,
    private val userSessionDataStore: UserSessionDataStore
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype, such as ViewModel itself.
        if (modelClass.isAssignableFrom(DashboardViewModel::class.java)) {
            return DashboardViewModel(repository, userSessionDataStore) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
