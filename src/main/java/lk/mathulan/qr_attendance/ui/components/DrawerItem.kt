/*
 * Holds one drawer entry's label, icon and navigation route.
 */
package lk.mathulan.qr_attendance.ui.components

import androidx.compose.ui.graphics.vector.ImageVector

data class DrawerItem(val title: String, val icon: ImageVector, val route: String)
