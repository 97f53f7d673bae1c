/*
 * Runs the camera QR scan for attendance. It checks the camera permission and requests it if
 * needed. The preview hands detected codes to ScannerViewModel.markAttendance, and the outcome
 * shows as a dialog. The permission flag lives in local remembered state, while loading and dialog
 * come from the collected view model state.
 */
package lk.mathulan.qr_attendance.ui.screen

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import lk.mathulan.qr_attendance.ui.camera.CameraPreview
import lk.mathulan.qr_attendance.viewmodel.ScannerViewModel

@Composable
fun ScannerScreen(viewModel: ScannerViewModel, navController: NavController) {
    val state by viewModel.state.collectAsState()
    val context = LocalContext.current

    // Checked once when the screen first composes; after that only the launcher's result changes
    // it.
    var hasCameraPermission by remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED
        )
    }
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted -> hasCameraPermission = granted }

    // Keyed on Unit, so the request runs once each time the screen enters composition. After a
    // denial the message stays until the screen is left and entered again.
    LaunchedEffect(Unit) {
        if (!hasCameraPermission) permissionLauncher.launch(Manifest.permission.CAMERA)
    }

    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // The preview leaves while the dialog shows, and comes back with a fresh analyzer that
        // scans again once the dialog is gone.
        if (!hasCameraPermission) {
            Text("Camera permission is needed to scan QR codes")
        } else if (!state.showDialog) {
            CameraPreview(onQrDetected = viewModel::markAttendance)
        }
        // Drawn over the centre of the box while a mark request runs.
        if (state.isLoading) CircularProgressIndicator()
    }

    if (state.showDialog) {
        // Both OK and a tap outside call dismissDialog, which must clear showDialog for the
        // preview to come back.
        AlertDialog(
            onDismissRequest = viewModel::dismissDialog,
            title = { Text(state.dialogTitle) },
            text = { Text(state.dialogMessage) },
            confirmButton = { TextButton(onClick = viewModel::dismissDialog) { Text("OK") } }
        )
    }
}
