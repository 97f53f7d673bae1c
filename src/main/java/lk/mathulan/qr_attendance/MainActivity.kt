/*
 * Sets up the activity: it blocks screenshots, starts Clarity analytics, then builds the Compose
 * UI. The UI wires an AttendanceRepository over the Retrofit API, two session DataStores and a
 * DashboardViewModel into AppNavigation. Login state flows from UserSessionDataStore.isLoggedIn
 * into the navigation. One-time effects check session validity and, on Android 13 and later,
 * request notification permission.
 */
package lk.mathulan.qr_attendance

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import com.microsoft.clarity.Clarity
import com.microsoft.clarity.ClarityConfig
import com.microsoft.clarity.models.LogLevel
import lk.mathulan.qr_attendance.remote.RetrofitInstance
import lk.mathulan.qr_attendance.repository.AttendanceRepository
import lk.mathulan.qr_attendance.store.SessionDataStore
import lk.mathulan.qr_attendance.store.UserSessionDataStore
import lk.mathulan.qr_attendance.ui.navigation.AppNavigation
import lk.mathulan.qr_attendance.ui.theme.QR_AttendanceTheme
import lk.mathulan.qr_attendance.viewmodel.DashboardViewModel
import lk.mathulan.qr_attendance.viewmodel.DashboardViewModelFactory

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Security: Prevent screenshots and screen recording
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        val projectId = "YOUR_CLARITY_PROJECT_ID"

        // Initialize Clarity.
        val clarityConfig = ClarityConfig(
            projectId = projectId,
            logLevel = LogLevel.None
        )

        Clarity.initialize(
            context = applicationContext,
            config = clarityConfig
        )

        enableEdgeToEdge()
        setContent {
            QR_AttendanceTheme {

                // 1. Initialize Repository & ViewModel
                // Note: In a real app, use a DI framework (Hilt/Koin) or a simple Singleton
                val attendanceRepository = AttendanceRepository(RetrofitInstance.api)

                // remember keeps the same instance across recompositions; the repository above is
                // not remembered, so it is rebuilt whenever this block recomposes.
                val userSessionDataStore = remember { UserSessionDataStore(applicationContext) }
                val sessionDataStore = remember { SessionDataStore(applicationContext) }

                // Create the factory
                val attendanceViewModelFactory = DashboardViewModelFactory(
                    attendanceRepository,
                    userSessionDataStore
                )
                // viewModel returns the existing DashboardViewModel from the activity's
                // ViewModelStore when there is one. The factory is only used the first time, so
                // new factory instances from recomposition or rotation do not replace the model.
                val attendanceViewModel: DashboardViewModel =
                    viewModel(factory = attendanceViewModelFactory)

                // 2. Observe Login State
                val isLoggedIn by userSessionDataStore.isLoggedIn
                    .collectAsState(initial = false)

                // Keyed on Unit, so the session check runs once when the content first composes,
                // not on each recomposition. Until the flow emits, isLoggedIn reads false, so
                // AppNavigation first sees a logged-out state.
                LaunchedEffect(Unit) {
                    userSessionDataStore.checkSessionValidity()
                }

                // 3. Request Permission (Simple approach)
                LaunchedEffect(Unit) {
                    // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU);
                    // older versions need no request.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // Uses the Activity requestPermissions call directly; 100 is the request
                        // code handed back with the result.
                        requestPermissions(
                            arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                            100
                        )
                    }
                }

                // 4. Set the Navigation
                AppNavigation(
                    dashboardViewModel = attendanceViewModel,
                    repository = attendanceRepository,
                    sessionDataStore = sessionDataStore,
                    userSessionDataStore = userSessionDataStore,
                    isLoggedIn = isLoggedIn
                )

            }
        }
    }
}
