/*
 * Lets the user type a student number and look up that student's profile through ProfileViewModel.
 * It shows a spinner during the request, any error message, and the profile fields once found.
 */
package lk.mathulan.qr_attendance.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import lk.mathulan.qr_attendance.viewmodel.ProfileViewModel

@Composable
fun ProfileScreen(profileViewModel: ProfileViewModel) {
    val state by profileViewModel.state.collectAsState()

    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Student Profile", style = MaterialTheme.typography.titleLarge)
        // Each keystroke is passed to updateStudentId, and the field shows whatever studentNumber
        // the state then holds.
        OutlinedTextField(
            value = state.studentNumber,
            onValueChange = profileViewModel::updateStudentId,
            label = { Text("Student Number") }
        )
        // Disabled during a request, so Search cannot fire twice at once.
        Button(enabled = !state.isLoading, onClick = profileViewModel::fetchProfile) { Text("Search") }
        if (state.isLoading) CircularProgressIndicator()
        state.errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        // Fields appear only when a response exists and carries data; before the first search
        // nothing shows here.
        state.response?.data?.let { profile ->
            Text("Name: ${profile.name}")
            Text("Student Number: ${profile.student_number}")
            Text("Email: ${profile.email}")
            Text("Course: ${profile.course}")
        }
    }
}
