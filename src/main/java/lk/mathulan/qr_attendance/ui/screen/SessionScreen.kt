/*
 * Lets a user pick a teacher, enter a subject and start an attendance session through
 * SessionViewModel. Once started, it shows the new session's id and message. The teacher list,
 * selection, subject text and progress all come from the collected state, and every input goes
 * back through the view model.
 */
package lk.mathulan.qr_attendance.ui.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import lk.mathulan.qr_attendance.viewmodel.SessionViewModel

@Composable
fun SessionScreen(viewModel: SessionViewModel) {
    val state by viewModel.state.collectAsState()

    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Start Attendance Session", style = MaterialTheme.typography.titleLarge)
        // The field shows state.subject, so typed text appears only once updateCourse writes it
        // there.
        OutlinedTextField(
            value = state.subject,
            onValueChange = viewModel::updateCourse,
            label = { Text("Subject") }
        )
        // Disabled while loading, so quick taps cannot start the session twice.
        Button(enabled = !state.isLoading, onClick = viewModel::startSession) { Text("Start Session") }
        if (state.isLoading) CircularProgressIndicator()
        state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        // While sessionId is null, no confirmation message is shown here even if the state holds
        // one.
        state.sessionId?.let { Text("${state.message} (session $it)") }
        Text("Teacher", style = MaterialTheme.typography.titleMedium)
        LazyColumn {
            // A teacher is matched as selected by id, not by object identity. The radio's onClick
            // is null, so the row's clickable takes the tap.
            items(state.teachers) { teacher ->
                ListItem(
                    headlineContent = { Text(teacher.name) },
                    supportingContent = { Text(teacher.subject) },
                    leadingContent = { RadioButton(selected = state.selectedTeacher?.id == teacher.id, onClick = null) },
                    modifier = Modifier.clickable { viewModel.selectTeacher(teacher) }
                )
            }
        }
    }
}
