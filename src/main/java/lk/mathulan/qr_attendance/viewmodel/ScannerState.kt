/*
 * Scanner screen snapshot; the defaults mean scanning is active, nothing is loading and no dialog
 * is shown.
 */
package lk.mathulan.qr_attendance.viewmodel

data class ScannerState(
    val isLoading: Boolean = false,
    val showDialog: Boolean = false,
    val dialogTitle: String = "",
    val dialogMessage: String = "",
    val isScanning: Boolean = true,
    val isDismissed: Boolean = false
)
