package lk.mathulan.qr_attendance

import server.AttendanceServer

/** The server replacement, started once per test JVM, with RetrofitInstance pointed at it. */
object TestServer {
    val server: AttendanceServer = AttendanceServer().start().also {
        System.setProperty("qr_attendance.base_url", it.url)
    }
}
