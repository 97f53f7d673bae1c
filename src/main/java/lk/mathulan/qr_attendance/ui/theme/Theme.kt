/*
 * Wraps content in MaterialTheme with the default light color scheme, so every screen gets light
 * colors whatever the system setting.
 */
package lk.mathulan.qr_attendance.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

@Composable
fun QR_AttendanceTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = lightColorScheme(), content = content)
}
