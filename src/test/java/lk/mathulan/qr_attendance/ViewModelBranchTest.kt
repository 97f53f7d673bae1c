/*
 * Builds each view model on the shared repository and stores without any screen, and drives it
 * into the refusals the screen tests skip. These are no teacher, no token, no subject or no
 * session, a closed session, an unknown student and a token the server refuses. Checks on server
 * answers poll with TestServer.await, which idles the main looper between tries.
 */
package lk.mathulan.qr_attendance

import android.os.Looper
import kotlinx.coroutines.runBlocking
import lk.mathulan.qr_attendance.model.Teacher
import lk.mathulan.qr_attendance.store.SessionDataStore
import lk.mathulan.qr_attendance.store.UserSessionDataStore
import lk.mathulan.qr_attendance.viewmodel.CloseSessionViewModel
import lk.mathulan.qr_attendance.viewmodel.DashboardViewModel
import lk.mathulan.qr_attendance.viewmodel.ProfileViewModel
import lk.mathulan.qr_attendance.viewmodel.ScannerViewModel
import lk.mathulan.qr_attendance.viewmodel.SessionViewModel
import lk.mathulan.qr_attendance.viewmodel.TodayAttendanceViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The view models' branches that the screen tests don't take, through the real repository. */
@RunWith(RobolectricTestRunner::class)
class ViewModelBranchTest {
    private val repository = TestServer.repository
    private val users = UserSessionDataStore(TestServer.context)
    private val sessions = SessionDataStore(TestServer.context)

    @Before
    fun setUp() = TestServer.reset()

    /**
     * Uses a real token from the server by default, or any string the server never issued.
     */
    private fun logIn(token: String = TestServer.token()) = runBlocking { users.saveUserSession(token, "Nimal Perera") }

    @Test
    fun startSessionNeedsATeacherATokenAndASubject() {
        val vm = SessionViewModel(repository, sessions, users)
        // With no teacher picked, the error is already set when startSession returns, so it is
        // read without waiting.
        vm.startSession()
        assertEquals("Please select a teacher", vm.state.value.error)
        vm.selectTeacher(Teacher(1, "Mr. Fernando", "Mathematics"))
        vm.startSession()
        // A teacher is picked but no token is stored.
        TestServer.await { vm.state.value.error == "Please login again" }
        logIn()
        // With a token stored, an emptied subject is refused.
        vm.updateCourse("")
        vm.startSession()
        TestServer.await { vm.state.value.error == "Subject is required" }
    }

    @Test
    fun scanDialogForEachOutcome() {
        val vm = ScannerViewModel(repository, sessions, users)
        // Waits until this title shows and loading has ended, then checks the message.
        fun scan(qrToken: String, title: String, message: String) {
            vm.markAttendance(qrToken)
            TestServer.await { vm.state.value.dialogTitle == title && !vm.state.value.isLoading }
            assertEquals(message, vm.state.value.dialogMessage)
        }
        scan("QR-S001", "No Active Session", "Please create an attendance session first.")
        runBlocking { sessions.saveSessionId(TestServer.session()) }
        // A session id is stored, but no token yet.
        scan("QR-S001", "Login Required", "Please login again.")
        logIn()
        scan("QR-UNKNOWN", "Failed", "Invalid QR code")
        scan("QR-S001", "Success", "Attendance marked for Nimal Perera")
        // The success dialog closes by itself after 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertFalse(vm.state.value.showDialog)
    }

    @Test
    fun closeSessionNeedsATokenAndAnOpenSession() {
        // This constructor takes the user store before the session store, the reverse of
        // SessionViewModel and ScannerViewModel.
        val vm = CloseSessionViewModel(repository, users, sessions)
        vm.loadSessions()
        TestServer.await { vm.state.value.errorMessage == "Please login again." }
        vm.closeSession()
        // With no session selected, the close is refused at once.
        assertEquals("Please select a session.", vm.state.value.errorMessage)
        val id = TestServer.session()
        runBlocking { repository.closeSession(TestServer.token(), id) }
        logIn()
        TestServer.await { vm.state.value.selectedSession != null }
        // With the token saved, the view model has selected a session by itself, here the closed
        // one. It refuses it in its own wording, read without waiting.
        vm.closeSession()
        assertEquals("This session is already closed.", vm.state.value.errorMessage)
    }

    @Test
    fun profileNeedsATokenAndAKnownStudent() {
        val vm = ProfileViewModel(repository, users)
        vm.updateStudentId("S999")
        vm.fetchProfile()
        TestServer.await { vm.state.value.errorMessage == "Please login again" }
        logIn()
        vm.fetchProfile()
        TestServer.await { vm.state.value.errorMessage == "Student profile not found" }
    }

    @Test
    fun todaysListWithoutMarksAndRefusedTokens() {
        logIn()
        // The view model loads on creation, and the server's null date for a day without marks
        // shows as No Attendance Today.
        val today = TodayAttendanceViewModel(repository, users)
        TestServer.await { today.state.value.date == "No Attendance Today" }
        logIn("expired")
        today.refresh()
        // An unknown token gets a 401, and the HttpException's message is what reaches the error.
        TestServer.await { today.state.value.error == "HTTP 401 Unauthorized" }
        val dashboard = DashboardViewModel(repository, users)
        TestServer.await { dashboard.state.value.error == "HTTP 401 Unauthorized" }
    }
}
