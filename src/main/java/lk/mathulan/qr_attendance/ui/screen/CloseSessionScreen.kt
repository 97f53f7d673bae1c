/*
 * Renders CloseSessionViewModel's state as a list of sessions to pick one from, with buttons to
 * close the picked session and to reload the list. Every tap goes to the view model, and the
 * screen redraws from the StateFlow it collects. Selection, progress and messages therefore all
 * live in CloseSessionState.
 */
package lk.mathulan.qr_attendance.ui.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import lk.mathulan.qr_attendance.viewmodel.CloseSessionViewModel

@Composable
fun CloseSessionScreen(viewModel: CloseSessionViewModel) {
    val state by viewModel.state.collectAsState()

    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Close Sessions", style = MaterialTheme.typography.titleLarge)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Disabled only while a close is running, so one tap cannot send two close requests;
            // the button itself does not check that a session is picked.
            Button(enabled = !state.isClosing, onClick = viewModel::closeSession) { Text("Close Session") }
            // Refresh stays enabled during a load, so each repeated tap calls loadSessions again.
            OutlinedButton(onClick = viewModel::loadSessions) { Text("Refresh") }
        }
        // One spinner covers both the list load and the close request.
        if (state.isLoading || state.isClosing) CircularProgressIndicator()
        state.errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        if (state.successMessage.isNotEmpty()) Text(state.successMessage)
        LazyColumn {
            // Items have no key, so rows are tracked by position. The radio's onClick is null, so
            // the row's clickable takes the tap. A row counts as selected when the text form of
            // its id equals selectedSessionId.
            items(state.sessions) { session ->
                ListItem(
                    headlineContent = { Text("${session.subject} - ${session.teacherName}") },
                    supportingContent = { Text("${session.sessionDate} ${session.startTime}") },
                    trailingContent = { Text(session.status) },
                    leadingContent = { RadioButton(selected = state.selectedSessionId == session.id.toString(), onClick = null) },
                    modifier = Modifier.clickable { viewModel.selectSession(session) }
                )
            }
        }
    }
}
