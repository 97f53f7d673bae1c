/*
 * Calls AttendanceRepository directly against the in-process server, each test after a reset and
 * with a new token for nimal. It pins down which calls return a Result and which return a value or
 * throw directly. It also covers the server's rules for tokens, marks and closing, and the today
 * and monthly figures derived from the marks.
 */
package lk.mathulan.qr_attendance

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class AttendanceRepositoryTest {
    private val repository = TestServer.repository
    private lateinit var token: String

    /**
     * The reset comes first because it also forgets tokens, so a token taken before it would be
     * refused.
     */
    @Before
    fun setUp() {
        TestServer.reset()
        token = TestServer.token()
    }

    /**
     * markAttendance is given the bare token here, while startSession and getStudentProfile are
     * given "Bearer " plus the token.
     */
    private fun mark(qr: String, sessionId: Int) = runBlocking { repository.markAttendance(token, qr, sessionId) }

    @Test
    fun loginChecksThePassword() = runBlocking {
        val ok = repository.login("nimal", "nimal123").getOrThrow()
        assertEquals("success", ok.status)
        assertEquals("Nimal Perera", ok.user.name)
        // A wrong password is still a successful call: the server answers 200 with status error,
        // so getOrThrow does not throw.
        val wrong = repository.login("nimal", "wrong").getOrThrow()
        assertEquals("error", wrong.status)
        assertEquals("Invalid username or password", wrong.message)
    }

    @Test
    fun callsWithoutTheRightTokenAreRefused() = runBlocking {
        // getTeachers and getSessions carry the 401 in a failed Result, while startSession throws
        // it, hence the runCatching.
        assertEquals(401, (repository.getTeachers("wrong").exceptionOrNull() as HttpException).code())
        assertEquals(401, (repository.getSessions("").exceptionOrNull() as HttpException).code())
        // startSession sends the token as given, so a bare token lacks "Bearer ".
        val thrown = runCatching { repository.startSession(token, 1, "Mathematics") }.exceptionOrNull()
        assertEquals(401, (thrown as HttpException).code())
    }

    @Test
    fun teachersAndStudentProfile() = runBlocking {
        assertEquals(listOf("Mr. Fernando", "Ms. Jayasuriya", "Mr. Rahman"), repository.getTeachers(token).getOrThrow().map { it.name })
        val profile = repository.getStudentProfile("Bearer $token", "S003")
        assertEquals("Ravi Kumar", profile.data?.name)
        // An unknown student comes back as status error with null data, not as an exception.
        val unknown = repository.getStudentProfile("Bearer $token", "S999")
        assertEquals("error", unknown.status)
        assertNull(unknown.data)
    }

    @Test
    fun markingTakesEachStudentOncePerOpenSession() {
        val id = TestServer.session()
        assertEquals("success", mark("QR-S002", id).status)
        assertEquals("Attendance already marked", mark("QR-S002", id).message)
        assertEquals("Invalid QR code", mark("QR-UNKNOWN", id).message)
        assertEquals("success", runBlocking { repository.closeSession(token, id) }.status)
        assertEquals("Session is already closed", runBlocking { repository.closeSession(token, id) }.message)
        // A closed session turns away even a student not yet marked in it.
        assertEquals("Session is closed", mark("QR-S003", id).message)
        val sessions = runBlocking { repository.getSessions(token) }.getOrThrow()
        assertEquals(1, sessions.totalSessions)
        assertEquals("CLOSED", sessions.sessions.single().status)
    }

    @Test
    fun todayAndMonthlyComeFromTheMarks() = runBlocking {
        assertNull(repository.getTodayAttendance(token).getOrThrow().date)
        TestServer.session("QR-S001", "QR-S002")
        TestServer.session()
        val today = repository.getTodayAttendance(token).getOrThrow()
        assertEquals(LocalDate.now().toString(), today.date)
        assertEquals(2, today.total)
        // Rows follow the order in which the marks were made.
        assertEquals(listOf("S001", "S002"), today.data.map { it.student_number })
        // nimal is S001: present in one of the month's two sessions.
        val month = repository.getMonthlyAttendance(token, null, null).getOrThrow()
        assertEquals(2, month.summary.total_sessions)
        assertEquals(1, month.summary.total_absent)
        // One of two sessions gives Math.round(1 * 10000.0 / 2) / 100.0 = 50.0.
        assertEquals(50.0, month.summary.attendance_percentage, 0.0)
        // History keeps the order in which sessions started: the marked first session, then the
        // unmarked second.
        assertEquals(listOf("Present", "Absent"), month.history.map { it.status })
        // The same month a year back holds no sessions, so the total is 0.
        val lastYear = repository.getMonthlyAttendance(token, LocalDate.now().monthValue, LocalDate.now().year - 1)
        assertEquals(0, lastYear.getOrThrow().summary.total_sessions)
    }
}
