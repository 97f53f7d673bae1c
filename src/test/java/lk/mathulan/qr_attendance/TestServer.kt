package lk.mathulan.qr_attendance

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import lk.mathulan.qr_attendance.remote.RetrofitInstance
import lk.mathulan.qr_attendance.repository.AttendanceRepository
import lk.mathulan.qr_attendance.store.SessionDataStore
import lk.mathulan.qr_attendance.store.UserSessionDataStore
import org.robolectric.Shadows.shadowOf
import server.AttendanceServer

/** The server replacement, started once per test JVM, with RetrofitInstance pointed at it. */
object TestServer {
    val server: AttendanceServer = AttendanceServer().start().also {
        System.setProperty("qr_attendance.base_url", it.url)
    }
    val repository by lazy { AttendanceRepository(RetrofitInstance.api) }
    val context: Context get() = ApplicationProvider.getApplicationContext()

    /** A fresh server and empty stores (DataStore is one per process, shared by the tests). */
    fun reset() = runBlocking {
        server.reset()
        UserSessionDataStore(context).logout()
        SessionDataStore(context).clearSession()
    }

    /** A token of the login nimal, straight from the server. */
    fun token(): String = runBlocking { repository.login("nimal", "nimal123").getOrThrow().token }

    /** Starts a session for the first teacher and marks the given QR tokens in it. */
    fun session(vararg qrTokens: String): Int = runBlocking {
        val token = token()
        val id = repository.startSession("Bearer $token", 1, "Mathematics").sessionId
        qrTokens.forEach { repository.markAttendance(token, it, id) }
        id
    }

    /** Runs the main looper until the condition holds: answers arrive on other threads. */
    fun await(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }
}
