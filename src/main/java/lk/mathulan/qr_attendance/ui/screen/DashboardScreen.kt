/*
 * Shows the current month's attendance from DashboardViewModel. It shows a spinner while loading
 * and the error text on failure. Once the data has loaded, four summary cards in two rows sit
 * above the history list. The screen only reads state; the view model starts the load itself, so
 * nothing here triggers it.
 */
package lk.mathulan.qr_attendance.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import lk.mathulan.qr_attendance.ui.components.SummaryCard
import lk.mathulan.qr_attendance.ui.components.SummaryCardIcons
import lk.mathulan.qr_attendance.viewmodel.DashboardViewModel

@Composable
fun DashboardScreen(dashboardViewModel: DashboardViewModel) {
    val state by dashboardViewModel.state.collectAsState()

    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("This Month", style = MaterialTheme.typography.titleLarge)
        // Spinner, error and cards are separate checks, so more than one of them can show at once.
        if (state.isLoading) CircularProgressIndicator()
        state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        state.summary?.let { summary ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // weight(1f) on each card splits a row into two equal halves; the groups icon is
                // used alike for the sessions, present and absent figures.
                SummaryCard("Sessions", "${summary.total_sessions}", SummaryCardIcons.groups, Modifier.weight(1f))
                SummaryCard("Present", "${summary.total_present}", SummaryCardIcons.groups, Modifier.weight(1f))
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                SummaryCard("Absent", "${summary.total_absent}", SummaryCardIcons.groups, Modifier.weight(1f))
                // The percentage is printed as it arrives with a percent sign added, so 85 shows
                // as 85%; no rounding or formatting happens here.
                SummaryCard(
                    "Attendance",
                    "${summary.attendance_percentage}%",
                    SummaryCardIcons.percent,
                    Modifier.weight(1f)
                )
            }
        }
        Text("History", style = MaterialTheme.typography.titleMedium)
        LazyColumn {
            // Items have no key, so rows are tracked by position; an empty history shows only the
            // History heading.
            items(state.history) { item ->
                ListItem(
                    headlineContent = { Text("${item.subject} - ${item.teacher_name}") },
                    supportingContent = { Text("${item.attendance_date} ${item.attendance_time}") },
                    trailingContent = { Text(item.status) }
                )
            }
        }
    }
}
