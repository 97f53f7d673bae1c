/*
 * Builds SessionViewModel instances for ViewModelProvider and hands each one the same repository
 * and the two data stores this factory was built with. Any requested class that SessionViewModel
 * cannot be assigned to is rejected with IllegalArgumentException.
 */
package lk.mathulan.qr_attendance.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import lk.mathulan.qr_attendance.repository.AttendanceRepository
import lk.mathulan.qr_attendance.store.SessionDataStore
import lk.mathulan.qr_attendance.store.UserSessionDataStore

class SessionViewModelFactory(
    private val repository: AttendanceRepository,
    private val sessionDataStore: SessionDataStore,
    private val userSessionDataStore: UserSessionDataStore
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // isAssignableFrom accepts SessionViewModel or any of its supertypes, which is what
            // makes the unchecked cast to T hold.
            if (modelClass.isAssignableFrom(SessionViewModel::class.java)) {
                return SessionViewModel(
                    repository = repository,
                    sessionDataStore = sessionDataStore,
                    userSessionDataStore = userSessionDataStore
                ) as T
            }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
