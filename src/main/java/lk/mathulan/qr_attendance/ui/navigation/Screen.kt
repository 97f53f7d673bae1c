/*
 * Lists the three bottom bar destinations as singleton objects, each pairing a route, a label and
 * an icon that BottomNavBar reads.
 */
package lk.mathulan.qr_attendance.ui.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * The bottom bar's destinations; route is the NavHost route.
 */
sealed class Screen(val route: String, val title: String, val icon: ImageVector) {
    /**
     * These route strings must match the routes registered in the NavHost, or navigating to them
     * throws.
     */
    object Home : Screen("home", "Home", Icons.Filled.Home)
    object Scanner : Screen("scanner", "Scanner", Icons.Filled.QrCodeScanner)
    object Profile : Screen("profile", "Profile", Icons.Filled.Person)
}
