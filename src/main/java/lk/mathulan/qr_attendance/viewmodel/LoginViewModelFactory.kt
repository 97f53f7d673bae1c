/*
 * Builds LoginViewModel for a ViewModelProvider, passing it the repository and session store the
 * factory was made with. Any other requested class ends in IllegalArgumentException.
 */
package lk.mathulan.qr_attendance.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import lk.mathulan.qr_attendance.repository.AttendanceRepository
import lk.mathulan.qr_attendance.store.UserSessionDataStore

class LoginViewModelFactory(
    private val repository: AttendanceRepository,
    private val userSessionDataStore: UserSessionDataStore
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This check is true for LoginViewModel or a supertype of it, so the unchecked cast below
        // cannot fail.
        if (modelClass.isAssignableFrom(LoginViewModel::class.java)) {
            return LoginViewModel(repository, userSessionDataStore) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
