/*
 * Builds ScannerViewModel instances with the repository and both data stores passed in, so the
 * platform's ViewModelProvider can create the view model with constructor arguments.
 */
package lk.mathulan.qr_attendance.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import lk.mathulan.qr_attendance.repository.AttendanceRepository
import lk.mathulan.qr_attendance.store.SessionDataStore
import lk.mathulan.qr_attendance.store.UserSessionDataStore

class ScannerViewModelFactory(
    private val repository: AttendanceRepository,
    private val sessionDataStore: SessionDataStore,
    private val userSessionDataStore: UserSessionDataStore
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any requested class that ScannerViewModel can be assigned to gets a ScannerViewModel;
        // every other class throws.
        if (modelClass.isAssignableFrom(ScannerViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ScannerViewModel(repository, sessionDataStore, userSessionDataStore) as T
        }
        throw IllegalArgumentException("Unknown ViewModel")
    }
}
