/*
 * Builds the app's navigation shell. AppNavigation creates one navigation controller and one set
 * of view models, then hands them to NavigationContent, which maps route strings to screens. The
 * current route decides the layout: the "login" route gets a bare Scaffold, and any other route
 * gets a modal drawer, a top bar with menu and logout buttons, and a bottom bar. The drawer item
 * and the top-bar button share one logout routine, which clears both data stores before going back
 * to login. isLoggedIn only picks the start destination.
 */
package lk.mathulan.qr_attendance.ui.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DrawerValue
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import kotlinx.coroutines.launch
import lk.mathulan.qr_attendance.repository.AttendanceRepository
import lk.mathulan.qr_attendance.store.SessionDataStore
import lk.mathulan.qr_attendance.store.UserSessionDataStore
import lk.mathulan.qr_attendance.ui.component.BottomNavBar
import lk.mathulan.qr_attendance.ui.components.AppDrawer
import lk.mathulan.qr_attendance.ui.screen.AboutScreen
import lk.mathulan.qr_attendance.ui.screen.CloseSessionScreen
import lk.mathulan.qr_attendance.ui.screen.DashboardScreen
import lk.mathulan.qr_attendance.ui.screen.LoginScreen
import lk.mathulan.qr_attendance.ui.screen.ProfileScreen
import lk.mathulan.qr_attendance.ui.screen.ScannerScreen
import lk.mathulan.qr_attendance.ui.screen.SessionScreen
import lk.mathulan.qr_attendance.ui.screen.TodayAttendanceScreen
import lk.mathulan.qr_attendance.viewmodel.CloseSessionViewModel
import lk.mathulan.qr_attendance.viewmodel.CloseSessionViewModelFactory
import lk.mathulan.qr_attendance.viewmodel.DashboardViewModel
import lk.mathulan.qr_attendance.viewmodel.LoginViewModel
import lk.mathulan.qr_attendance.viewmodel.LoginViewModelFactory
import lk.mathulan.qr_attendance.viewmodel.ProfileViewModel
import lk.mathulan.qr_attendance.viewmodel.ProfileViewModelFactory
import lk.mathulan.qr_attendance.viewmodel.ScannerViewModel
import lk.mathulan.qr_attendance.viewmodel.ScannerViewModelFactory
import lk.mathulan.qr_attendance.viewmodel.SessionViewModel
import lk.mathulan.qr_attendance.viewmodel.SessionViewModelFactory
import lk.mathulan.qr_attendance.viewmodel.TodayAttendanceViewModel
import lk.mathulan.qr_attendance.viewmodel.TodayAttendanceViewModelFactory

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppNavigation(
    dashboardViewModel: DashboardViewModel,
    repository: AttendanceRepository,
    sessionDataStore: SessionDataStore,
    userSessionDataStore: UserSessionDataStore,
    isLoggedIn: Boolean
) {
    val navController = rememberNavController()
    // Reading the back stack entry through a state delegate makes this composable recompose on
    // each navigation, so currentRoute and isLoginScreen stay current.
    val currentBackStackEntry by navController.currentBackStackEntryAsState()
    // Before the NavHost has set its graph the entry is null, so currentRoute is null,
    // isLoginScreen is false, and the drawer layout is chosen.
    val currentRoute = currentBackStackEntry?.destination?.route
    // This is an exact string comparison, so it must match the "login" route registered in
    // NavigationContent character for character.
    val isLoginScreen = currentRoute == "login"

    // Drawer State
    val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
    val scope = rememberCoroutineScope()

    // The steps run one after another in a single coroutine: close() suspends until the drawer
    // animation ends, both stores are cleared, and only then does navigation happen.
    val performLogout: () -> Unit = {
        scope.launch {
            drawerState.close()
            sessionDataStore.clearSession()
            userSessionDataStore.logout()
            navController.navigate("login") {
                // Clear the entire backstack so the user can't press "Back" to get into the app
                popUpTo(navController.graph.id) { inclusive = true }
                // If login is already on top, this stops a second copy of it being pushed.
                launchSingleTop = true
            }
        }
    }

    // viewModel() is called here, above the NavHost, so it uses the surrounding
    // ViewModelStoreOwner rather than a per-destination one. Each view model is created once and
    // shared across all routes, and its factory is only used on that first creation.
    val scannerViewModel: ScannerViewModel = viewModel(
        factory = ScannerViewModelFactory(repository, sessionDataStore, userSessionDataStore)
    )
    val profileViewModel: ProfileViewModel = viewModel(
        factory = ProfileViewModelFactory(repository, userSessionDataStore)
    )
    val sessionViewModel: SessionViewModel = viewModel(
        factory = SessionViewModelFactory(repository, sessionDataStore, userSessionDataStore)
    )
    // This factory takes userSessionDataStore before sessionDataStore, which is the reverse of the
    // order used by the scanner and session factories.
    val closeSessionViewModel: CloseSessionViewModel = viewModel(
        factory = CloseSessionViewModelFactory(repository, userSessionDataStore, sessionDataStore))
    val todayAttendanceViewModel: TodayAttendanceViewModel = viewModel(
        factory = TodayAttendanceViewModelFactory(repository, userSessionDataStore)
    )
    val loginViewModel: LoginViewModel = viewModel(
        factory = LoginViewModelFactory(repository, userSessionDataStore) // Pass UserSessionDataStore
    )

    // navController is created above both branches, so the back stack survives when the layout
    // switches between the bare and drawer versions.
    if (isLoginScreen) {
        // The same NavigationContent is used in both branches. Only the chrome around it differs,
        // and innerPadding keeps content clear of any bars.
        Scaffold { innerPadding ->
            NavigationContent(navController, isLoggedIn, dashboardViewModel, scannerViewModel, profileViewModel, sessionViewModel,closeSessionViewModel,todayAttendanceViewModel, loginViewModel, Modifier.padding(innerPadding))
        }
    } else {
        ModalNavigationDrawer(
            drawerState = drawerState,
            drawerContent = {
                ModalDrawerSheet {
                    // The drawer sheet lays out as a column. AppDrawer fills the height it is given,
                    // so it gets what the logout item leaves, and the logout item stays at the bottom.
                    Box(Modifier.weight(1f)) {
                        // closeDrawer is passed as a callback because closing the drawer suspends
                        // and needs this composable's coroutine scope.
                        AppDrawer(
                            navController = navController,
                            closeDrawer = { scope.launch { drawerState.close() } }
                        )
                    }
                    // The icon has no content description because the text label already names the
                    // action.
                    NavigationDrawerItem(
                        label = { Text("Logout") },
                        selected = false,
                        onClick = { performLogout() },
                        icon = { Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = null) },
                        modifier = Modifier.padding(NavigationDrawerItemDefaults.ItemPadding)
                    )
                }
            }
        ) {
            Scaffold(
                topBar = {
                    TopAppBar(
                        title = { Text("QR Attendance") },
                        navigationIcon = {
                            IconButton(onClick = { scope.launch { drawerState.open() } }) {
                                Icon(Icons.Filled.Menu, contentDescription = "Menu")
                            }
                        },
                        actions = {
                            IconButton(onClick = { performLogout() }) {
                                // This button does the same thing as the drawer's logout item, so
                                // logout can be reached without opening the drawer.
                                Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = "Logout")
                            }
                        }
                    )
                },
                bottomBar = { BottomNavBar(currentRoute, navController) }
            ) { innerPadding ->
                NavigationContent(navController, isLoggedIn, dashboardViewModel, scannerViewModel, profileViewModel, sessionViewModel, closeSessionViewModel, todayAttendanceViewModel, loginViewModel, Modifier.padding(innerPadding))
            }
        }
    }
}

@Composable
private fun NavigationContent(
    navController: NavHostController,
    isLoggedIn: Boolean,
    dashboardViewModel: DashboardViewModel,
    scannerViewModel: ScannerViewModel,
    profileViewModel: ProfileViewModel,
    sessionViewModel: SessionViewModel,
    closeSessionViewModel: CloseSessionViewModel,
    todayAttendanceViewModel: TodayAttendanceViewModel,
    loginViewModel: LoginViewModel,
    modifier: Modifier = Modifier
) {
    // This value is only the initial destination. Later logins and logouts move between screens by
    // navigating, not by changing this value.
    val startScreen = if (isLoggedIn) Screen.Home.route else "login"

    // Each composable() call below ties a route string to a screen. Every navigate call elsewhere
    // must use these exact strings.
    NavHost(navController, startDestination = startScreen, modifier = modifier) {
        // The dashboard view model comes from the caller rather than from a factory here.
        composable(Screen.Home.route) { DashboardScreen(dashboardViewModel) }
        // The scanner screen receives navController so it can leave the screen itself.
        composable(Screen.Scanner.route) { ScannerScreen(scannerViewModel, navController) }
        composable(Screen.Profile.route) { ProfileScreen(profileViewModel) }
        // Routes from here on are plain string literals instead of Screen entries, and matching is
        // case-sensitive, so "Today_attendance" must be called with the capital T.
        composable("session") { SessionScreen(viewModel = sessionViewModel) }
        composable("close_session") { CloseSessionScreen(viewModel = closeSessionViewModel) }
        composable("Today_attendance") { TodayAttendanceScreen(viewModel = todayAttendanceViewModel) }
        // AboutScreen takes no view model or controller.
        composable("about") { AboutScreen() }
        composable("login") {
            // LoginScreen gets navController so it can move on to the app after a successful
            // login.
            LoginScreen(
                loginViewModel,
                navController
            )
        }
    }
}
