/*
 * Draws a bottom navigation bar with one item for each of Home, Scanner and Profile. The item
 * whose route equals currentRoute is shown as selected, and tapping an item navigates to its
 * route.
 */
package lk.mathulan.qr_attendance.ui.component

import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import lk.mathulan.qr_attendance.ui.navigation.Screen

@Composable
fun BottomNavBar(currentRoute: String?, navController: NavController) {
    NavigationBar {
        listOf(Screen.Home, Screen.Scanner, Screen.Profile).forEach { screen ->
            NavigationBarItem(
                selected = currentRoute == screen.route,
                onClick = {
                    navController.navigate(screen.route) {
                        // Tapping the tab that is already on top does not push a second copy of
                        // it.
                        launchSingleTop = true
                    }
                },
                icon = { Icon(screen.icon, contentDescription = screen.title) },
                label = { Text(screen.title) }
            )
        }
    }
}
