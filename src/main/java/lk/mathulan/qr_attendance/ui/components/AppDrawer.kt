/*
 * Builds the navigation drawer's content: a title header, a divider, then one clickable entry for
 * each item in drawerItems. Tapping an entry navigates the shared NavController to that entry's
 * route and then calls closeDrawer, so the caller keeps control of whether the drawer is open.
 */
package lk.mathulan.qr_attendance.ui.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

@Composable
fun AppDrawer(
    navController: NavController,
    closeDrawer: () -> Unit
) {
    ModalDrawerSheet {
        Spacer(Modifier.height(24.dp))
        Text(
            text = "QR Attendance",
            modifier = Modifier.padding(16.dp),
            style = MaterialTheme.typography.headlineSmall
        )
        HorizontalDivider()

        // Entries appear in list order; selected is always false, so no entry is highlighted for
        // the current screen.
        drawerItems.forEach { item ->
            NavigationDrawerItem(
                label = { Text(item.title) },
                selected = false,
                onClick = {
                    navController.navigate(item.route) {
                        // Avoids pushing a second copy of a destination that is already on top of
                        // the back stack.
                        launchSingleTop = true
                    }
                    closeDrawer()
                },
                icon = { Icon(item.icon, contentDescription = item.title) },
                modifier = Modifier.padding(NavigationDrawerItemDefaults.ItemPadding)
            )
        }


        // Takes up whatever vertical space is left in the sheet's column below the entries.
        Spacer(Modifier.weight(1f))
    }
}

/**
 * Sets the drawer's display order; each route must name a destination in the NavController's
 * graph.
 */
private val drawerItems = listOf(
    DrawerItem("Dashboard", Icons.Filled.Dashboard, "home"),
    DrawerItem("Attendance Session", Icons.Filled.Schedule, "session"),
    DrawerItem("Close Sessions", Icons.Filled.Close, "close_session"),
    DrawerItem("Today_attendance", Icons.Filled.Info, "Today_attendance"),
    DrawerItem("About", Icons.Filled.Info, "about")
)
