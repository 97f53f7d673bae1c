/*
 * Draws one dashboard figure as a card: an icon, a small title and a larger value, stacked from
 * top to bottom. SummaryCardIcons supplies ready-made icon slots to pass in.
 */
package lk.mathulan.qr_attendance.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Percent
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Icon slots used by the summary cards
object SummaryCardIcons {
    /**
     * Exposed to Java callers as a plain static field rather than a getter; contentDescription is
     * null because the card's title text carries the meaning.
     */
    @JvmField
    val groups: @Composable () -> Unit = { Icon(Icons.Filled.Groups, contentDescription = null) }
    @JvmField
    val percent: @Composable () -> Unit = { Icon(Icons.Filled.Percent, contentDescription = null) }
}

/**
 * One dashboard figure: its icon slot, its title and its value.
 */
@Composable
fun SummaryCard(title: String, value: String, icon: @Composable () -> Unit, modifier: Modifier = Modifier) {
    // The caller's modifier is applied to the Card, so size and layout weight are set from
    // outside.
    Card(modifier = modifier) {
        Column(Modifier.padding(12.dp)) {
            icon()
            Text(title, style = MaterialTheme.typography.labelMedium)
            Text(value, style = MaterialTheme.typography.titleLarge)
        }
    }
}
