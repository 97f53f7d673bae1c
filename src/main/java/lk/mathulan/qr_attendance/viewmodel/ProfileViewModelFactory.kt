/*
 * Supplies ViewModelProvider with a ProfileViewModel built from the given repository and session
 * store.
 */
package lk.mathulan.qr_attendance.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import lk.mathulan.qr_attendance.repository.AttendanceRepository
import lk.mathulan.qr_attendance.store.UserSessionDataStore

class ProfileViewModelFactory(
    private val repository: AttendanceRepository,
    private val userSessionDataStore: UserSessionDataStore
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This is true when the requested class is ProfileViewModel or a supertype of it, which
        // makes the cast to T hold.
        if (modelClass.isAssignableFrom(ProfileViewModel::class.java)) {
            return ProfileViewModel(repository, userSessionDataStore) as T
        }

        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
