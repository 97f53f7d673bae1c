package lk.mathulan.qr_attendance.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Percent
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

// Icon slots used by the summary cards
@Suppress("ClassName")
object SummaryCardIcons {
    /**
     * Exposed as plain fields with no getters. contentDescription is null, so screen readers skip
     * these icons.
     */
    @JvmField
    val lambda1419449408: @Composable () -> Unit = { Icon(Icons.Filled.Groups, contentDescription = null) }
    @JvmField
    val lambda1405989975: @Composable () -> Unit = { Icon(Icons.Filled.Percent, contentDescription = null) }
}
