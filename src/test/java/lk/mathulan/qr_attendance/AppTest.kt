/*
 * Drives MainActivity through Compose test actions against the in-process server. Each test logs
 * in as nimal through the form, works one screen, and checks both the texts shown and what the
 * DataStores hold afterwards. Setup the screens do not do, such as starting sessions or marking,
 * goes straight to the repository or TestServer. Server answers arrive off the main thread, so
 * steps that depend on them poll with waitFor.
 */
package lk.mathulan.qr_attendance

import android.Manifest
import android.app.Application
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.Size
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import com.google.mlkit.common.sdkinternal.MlKitContext
import java.time.LocalDate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import lk.mathulan.qr_attendance.store.SessionDataStore
import lk.mathulan.qr_attendance.store.UserSessionDataStore
import lk.mathulan.qr_attendance.viewmodel.ScannerViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder

/** Each job through MainActivity as the app joins it, against the server replacement. */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * Order 0 is the outer rule, so the reset runs before the rule at order 1 launches
     * MainActivity. The activity then starts with an empty server and with no token or session id
     * left by the previous test.
     */
    @get:Rule(order = 0)
    val fresh = object : ExternalResource() {
        override fun before() = TestServer.reset()
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private val repository = TestServer.repository

    /**
     * Polls the semantics tree until some node shows the text, and fails the test after 10 000 ms
     * instead of returning.
     */
    private fun waitFor(text: String) = rule.waitUntil(10_000) {
        rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Types into the fields, so calling it twice would add nimal to the username a second time. It
     * then waits for expected, which is the dashboard's text by default or an error for a wrong
     * password.
     */
    private fun logIn(password: String = "nimal123", expected: String = "This Month") {
        rule.onNodeWithText("Username").performTextInput("nimal")
        rule.onNodeWithText("Password").performTextInput(password)
        rule.onNodeWithText("Login").performClick()
        waitFor(expected)
    }

    private fun openDrawerItem(title: String) {
        rule.onNodeWithContentDescription("Menu").performClick()
        rule.onNodeWithText(title).performClick()
    }

    @Test
    fun logInChecksTheFieldsAndGoesHome() {
        // With both fields empty, the validation message must be shown.
        rule.onNodeWithText("Login").performClick()
        rule.onNodeWithText("Please enter username and password").assertExists()
        logIn("wrong", "Invalid username or password")
        // The retry clears and retypes only the password and clicks Login itself, since logIn
        // would type the username again on top of the one kept from the first try.
        rule.onNodeWithText("Password").performTextClearance()
        rule.onNodeWithText("Password").performTextInput("nimal123")
        rule.onNodeWithText("Login").performClick()
        waitFor("This Month")
        assertEquals("Nimal Perera", runBlocking { UserSessionDataStore(TestServer.context).userName.first() })
    }

    @Test
    fun dashboardShowsTheMonthsFigures() {
        TestServer.session("QR-S001")
        TestServer.session("QR-S001")
        TestServer.session()
        logIn()
        // Math.round(2 * 10000.0 / 3) / 100.0 = 6667 / 100.0, which gives the 66.67 the dashboard
        // must show.
        waitFor("66.67%")
        // nimal was present in two of the three sessions.
        listOf("3", "2", "1").forEach { rule.onNodeWithText(it).assertExists() }
        // All three sessions share this teacher and subject, so the text appears more than once;
        // onFirst keeps the single-node lookup from failing.
        rule.onAllNodesWithText("Mathematics - Mr. Fernando").onFirst().assertExists()
    }

    @Test
    fun startSessionSavesItsId() {
        logIn()
        openDrawerItem("Attendance Session")
        waitFor("Mr. Fernando")
        // Start Session before any teacher is picked must give the selection error.
        rule.onNodeWithText("Start Session").performClick()
        rule.onNodeWithText("Please select a teacher").assertExists()
        rule.onNodeWithText("Mr. Fernando").performClick()
        // Picking a teacher fills Subject with that teacher's subject. The field is then cleared
        // and another subject typed, which the server accepts because it is not blank.
        rule.onNodeWithText("Subject").assert(hasText("Mathematics"))
        rule.onNodeWithText("Subject").performTextClearance()
        rule.onNodeWithText("Subject").performTextInput("Optics")
        rule.onNodeWithText("Start Session").performClick()
        // The server numbers a session one above the highest id, so after the reset it is 1, and
        // the screen must have kept it in SessionDataStore.
        waitFor("Session started (session 1)")
        assertEquals(1, runBlocking { SessionDataStore(TestServer.context).sessionId.first() })
    }

    @Test
    fun scanShowsTheResultDialog() {
        runBlocking { SessionDataStore(TestServer.context).saveSessionId(TestServer.session()) }
        // The grant is made on the shadow application, so the scanner does not stop at the
        // permission text seen in drawerAndBottomBarNavigate.
        shadowOf(rule.activity.application as Application).grantPermissions(Manifest.permission.CAMERA)
        // On a device ML Kit's init provider does this as the process starts; Robolectric starts no provider.
        MlKitContext.initializeIfNeeded(rule.activity.application)
        // A back camera for the preview to open; Robolectric's camera delivers no frame.
        val back = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        shadowOf(back).set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
        // CameraX reads the supported sizes from this map; one 320x240 size is given for each of
        // YUV_420_888 and PRIVATE.
        val sizes = StreamConfigurationMapBuilder.newBuilder()
            .addOutputSize(ImageFormat.YUV_420_888, Size(320, 240))
            .addOutputSize(ImageFormat.PRIVATE, Size(320, 240))
        shadowOf(back).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, sizes.build())
        // Registered as camera 0 with the CameraManager shadow, so CameraX finds it when it
        // enumerates cameras.
        shadowOf(rule.activity.getSystemService(CameraManager::class.java)).addCamera("0", back)
        logIn()
        rule.onNodeWithText("Scanner").performClick()
        // The preview binds the camera once CameraX is ready, within this test.
        val cameraProvider = ProcessCameraProvider.getInstance(rule.activity)
        rule.waitUntil(10_000) { cameraProvider.isDone }
        rule.waitForIdle()
        // No camera here: the code a frame would hold goes to the view model the screen uses.
        ViewModelProvider(rule.activity)[ScannerViewModel::class.java].markAttendance("QR-S002")
        // QR-S002 is the token of student S002 in the server's data, and the success message
        // carries that student's name.
        waitFor("Attendance marked for Kamala Silva")
        rule.onNodeWithText("Success").assertExists()
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithText("Success").assertDoesNotExist()
    }

    @Test
    fun closeSessionClearsTheStoredId() {
        // An open session is saved as the current one, so closing it must clear the stored id.
        runBlocking { SessionDataStore(TestServer.context).saveSessionId(TestServer.session()) }
        logIn()
        openDrawerItem("Close Sessions")
        // OPEN is the status the server lists for the session, so its appearance means the list
        // has loaded.
        waitFor("OPEN")
        rule.onNodeWithText("Close Session").performClick()
        waitFor("Session closed")
        assertNull(runBlocking { SessionDataStore(TestServer.context).sessionId.first() })
    }

    @Test
    fun todaysAttendanceListsTheMarksAndRefreshes() {
        val id = TestServer.session("QR-S001", "QR-S002")
        logIn()
        openDrawerItem("Today_attendance")
        waitFor("Total: 2")
        // The server sends today's date whenever any mark is from today.
        rule.onNodeWithText("Date: ${LocalDate.now()}").assertExists()
        rule.onNodeWithText("Nimal Perera (S001)").assertExists()
        // A third mark, for S003, is made outside the screen, which is then told to fetch again
        // with Refresh.
        runBlocking { repository.markAttendance(TestServer.token(), "QR-S003", id) }
        rule.onNodeWithText("Refresh").performClick()
        waitFor("Total: 3")
    }

    @Test
    fun profileLooksUpAStudent() {
        logIn()
        rule.onNodeWithText("Profile").performClick()
        rule.onNodeWithText("Search").performClick()
        rule.onNodeWithText("Enter valid student Number").assertExists()
        rule.onNodeWithText("Student Number").performTextInput("S003")
        rule.onNodeWithText("Search").performClick()
        waitFor("Name: Ravi Kumar")
    }

    @Test
    fun drawerAndBottomBarNavigate() {
        logIn()
        rule.onNodeWithText("Scanner").performClick()
        // No camera permission is granted in this test, so the scanner shows its request text.
        waitFor("Camera permission is needed to scan QR codes")
        rule.onNodeWithText("Profile").performClick()
        waitFor("Student Profile")
        rule.onNodeWithText("Home").performClick()
        waitFor("This Month")
        rule.onNodeWithContentDescription("Menu").performClick()
        rule.onNodeWithText("Logout").assertIsDisplayed()
        rule.onNodeWithText("About").performClick()
        waitFor("QR Attendance: teachers start a session, scan each student's QR code and close the session.")
        openDrawerItem("Dashboard")
        waitFor("This Month")
    }

    @Test
    fun logOutClearsTheStoresAndShowsLogin() {
        // Any stored session id, here 7, must be cleared on logout along with the token.
        runBlocking { SessionDataStore(TestServer.context).saveSessionId(7) }
        logIn()
        // This Logout control is found by its content description, not by the drawer item's text.
        rule.onNodeWithContentDescription("Logout").performClick()
        waitFor("QR Attendance Login")
        // After logout the token reads as the empty string, not null.
        assertEquals("", runBlocking { UserSessionDataStore(TestServer.context).token.first() })
        assertNull(runBlocking { SessionDataStore(TestServer.context).sessionId.first() })
    }
}
