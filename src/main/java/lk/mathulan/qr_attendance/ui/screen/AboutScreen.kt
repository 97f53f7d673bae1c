/*
 * Shows a fixed About page with no state or actions: a title over one line describing how sessions
 * are started, scanned and closed.
 */
package lk.mathulan.qr_attendance.ui.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun AboutScreen() {
    Column(Modifier.padding(16.dp)) {
        Text("About", style = MaterialTheme.typography.titleLarge)
        Text("QR Attendance: teachers start a session, scan each student's QR code and close the session.")
    }
}
