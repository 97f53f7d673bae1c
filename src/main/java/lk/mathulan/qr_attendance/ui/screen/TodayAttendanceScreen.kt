/*
 * Lists who was marked today, with the date and count, from TodayAttendanceViewModel. Refresh asks
 * the view model to reload, and the list, totals, spinner and error all redraw from the collected
 * state.
 */
package lk.mathulan.qr_attendance.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import lk.mathulan.qr_attendance.viewmodel.TodayAttendanceViewModel

@Composable
fun TodayAttendanceScreen(viewModel: TodayAttendanceViewModel) {
    val state by viewModel.state.collectAsState()

    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Today's Attendance", style = MaterialTheme.typography.titleLarge)
        Text("Date: ${state.date}")
        Text("Total: ${state.total}")
        // Refresh is never disabled, so each tap during a load calls refresh again.
        OutlinedButton(onClick = viewModel::refresh) { Text("Refresh") }
        // Spinner and error are separate checks, so the list stays visible under either of them.
        if (state.isLoading) CircularProgressIndicator()
        state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        LazyColumn {
            // One row per record in the order the state holds them; with no key, rows are tracked
            // by position.
            items(state.attendanceList) { row ->
                ListItem(
                    headlineContent = { Text("${row.student_name} (${row.student_number})") },
                    supportingContent = { Text(row.subject) },
                    trailingContent = { Text(row.attendance_time) }
                )
            }
        }
    }
}
