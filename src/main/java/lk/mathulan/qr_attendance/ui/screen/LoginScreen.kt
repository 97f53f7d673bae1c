/*
 * Draws the login form bound to LoginViewModel. The two fields write through updateUsername and
 * updatePassword, and the button calls login. On success the callback moves to Home. Loading and
 * error come back through the collected state.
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
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import lk.mathulan.qr_attendance.ui.navigation.Screen
import lk.mathulan.qr_attendance.viewmodel.LoginViewModel

@Composable
fun LoginScreen(loginViewModel: LoginViewModel, navController: NavController) {
    val state by loginViewModel.state.collectAsState()

    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text("QR Attendance Login", style = MaterialTheme.typography.headlineSmall)
        OutlinedTextField(
            value = state.username,
            onValueChange = loginViewModel::updateUsername,
            label = { Text("Username") }
        )
        // PasswordVisualTransformation masks only what is drawn; state.password still holds the
        // plain text.
        OutlinedTextField(
            value = state.password,
            onValueChange = loginViewModel::updatePassword,
            label = { Text("Password") },
            visualTransformation = PasswordVisualTransformation()
        )
        // Disabled while a login is in flight, so a second tap cannot start a parallel request.
        Button(
            enabled = !state.isLoading,
            onClick = {
                loginViewModel.login {
                    // Login leaves the back stack, so Back from Home does not return here.
                    navController.navigate(Screen.Home.route) {
                        // The literal route "login" must equal the login route in the NavHost, and
                        // inclusive removes that entry itself, not only the ones above it.
                        popUpTo("login") { inclusive = true }
                    }
                }
            }
        ) { Text("Login") }
        if (state.isLoading) CircularProgressIndicator()
        // Both the blank-field message and server or network errors show here, and editing either
        // field clears it.
        state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
    }
}
