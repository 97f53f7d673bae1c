// Replacement for the attendance REST server, which is not to be had here: an in-process HTTP server
// on 127.0.0.1 and a free port that answers the calls of the app's ApiService from its own small
// data (logins, teachers, students with their QR tokens) and from what the calls record.
package server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID

class AttendanceServer {
    private class Account(val password: String, val name: String, val studentNumber: String)
    private class Student(val name: String, val email: String, val course: String, val qrToken: String)
    private class Teacher(val id: Int, val name: String, val subject: String)
    private class Session(val id: Int, val teacher: Teacher, val subject: String, val start: LocalDateTime) {
        var end: LocalDateTime? = null
        var status = "OPEN"
    }
    private class Mark(val session: Session, val studentNumber: String, val time: LocalDateTime)

    private val accounts = mapOf(
        "nimal" to Account("nimal123", "Nimal Perera", "S001"),
        "kamala" to Account("kamala123", "Kamala Silva", "S002")
    )
    private val students = mapOf(
        "S001" to Student("Nimal Perera", "nimal@example.com", "Software Engineering", "QR-S001"),
        "S002" to Student("Kamala Silva", "kamala@example.com", "Computer Science", "QR-S002"),
        "S003" to Student("Ravi Kumar", "ravi@example.com", "Software Engineering", "QR-S003")
    )
    private val teachers = listOf(
        Teacher(1, "Mr. Fernando", "Mathematics"),
        Teacher(2, "Ms. Jayasuriya", "Physics"),
        Teacher(3, "Mr. Rahman", "Chemistry")
    )
    private val tokens = mutableMapOf<String, Account>()
    private val sessions = mutableListOf<Session>()
    private val marks = mutableListOf<Mark>()

    private val gson = Gson()
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange -> handle(exchange) }
    }
    val url: String get() = "http://127.0.0.1:${http.address.port}/"

    fun start(): AttendanceServer = apply { http.start() }

    /** Forgets every token, session and mark, as a freshly started server. */
    @Synchronized
    fun reset() {
        tokens.clear(); sessions.clear(); marks.clear()
    }

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimEnd('/')
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val body = exchange.requestBody.reader().readText()
            .let { if (it.isBlank()) JsonObject() else gson.fromJson(it, JsonObject::class.java) }
        val header = exchange.requestHeaders.getFirst("Authorization")
        val account = tokens[header?.takeIf { it.startsWith("Bearer ") }?.substring(7)]
        val (code, answer) = when {
            path == "/login" -> 200 to login(body)
            account == null -> 401 to error("Unauthorized")
            path == "/teachers" -> 200 to mapOf("status" to "success", "data" to teachers)
            path == "/sessions/start" -> 200 to startSession(body)
            path == "/attendance/mark" -> 200 to mark(body)
            path == "/sessions/close" -> 200 to close(body)
            path == "/sessions" -> 200 to mapOf(
                "status" to "success", "total_sessions" to sessions.size,
                "sessions" to sessions.reversed().map(::sessionJson)
            )
            path == "/attendance/today" -> 200 to today()
            path == "/attendance/monthly" -> 200 to monthly(account, query)
            path == "/students/profile" -> 200 to profile(query["student_number"].orEmpty())
            else -> 404 to error("Not found")
        }
        val bytes = gson.toJson(answer).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun error(message: String) = mapOf("status" to "error", "message" to message)

    private fun login(body: JsonObject): Map<String, Any> {
        val username = body.get("username")?.asString
        val account = accounts[username]?.takeIf { it.password == body.get("password")?.asString }
            ?: return error("Invalid username or password")
        val token = UUID.randomUUID().toString()
        tokens[token] = account
        return mapOf(
            "status" to "success", "message" to "Login successful", "token" to token,
            "user" to mapOf("name" to account.name, "username" to username)
        )
    }

    private fun startSession(body: JsonObject): Map<String, Any> {
        val teacher = teachers.find { it.id == body.get("teacher_id")?.asInt } ?: return error("Teacher not found")
        val subject = body.get("subject")?.asString.orEmpty()
        if (subject.isBlank()) return error("Subject is required")
        val session = Session((sessions.maxOfOrNull { it.id } ?: 0) + 1, teacher, subject, LocalDateTime.now())
        sessions += session
        return mapOf("status" to "success", "message" to "Session started", "session_id" to session.id)
    }

    private fun mark(body: JsonObject): Map<String, Any> {
        val session = sessions.find { it.id == body.get("session_id")?.asInt } ?: return error("Session not found")
        if (session.status != "OPEN") return error("Session is closed")
        val qrToken = body.get("qr_token")?.asString
        val number = students.entries.find { it.value.qrToken == qrToken }?.key ?: return error("Invalid QR code")
        if (marks.any { it.session == session && it.studentNumber == number }) {
            return error("Attendance already marked")
        }
        marks += Mark(session, number, LocalDateTime.now())
        return mapOf("status" to "success", "message" to "Attendance marked for ${students.getValue(number).name}")
    }

    private fun close(body: JsonObject): Map<String, Any> {
        val session = sessions.find { it.id == body.get("session_id")?.asInt } ?: return error("Session not found")
        if (session.status != "OPEN") return error("Session is already closed")
        session.status = "CLOSED"
        session.end = LocalDateTime.now()
        return mapOf("status" to "success", "message" to "Session closed")
    }

    private fun today(): Map<String, Any?> {
        val rows = marks.filter { it.time.toLocalDate() == LocalDate.now() }.map {
            mapOf(
                "student_number" to it.studentNumber, "student_name" to students.getValue(it.studentNumber).name,
                "subject" to it.session.subject, "attendance_time" to TIME.format(it.time)
            )
        }
        return mapOf(
            "status" to "success", "date" to LocalDate.now().toString().takeIf { rows.isNotEmpty() },
            "total" to rows.size, "data" to rows
        )
    }

    private fun monthly(account: Account, query: Map<String, String>): Map<String, Any> {
        val month = query["month"]?.toInt() ?: LocalDate.now().monthValue
        val year = query["year"]?.toInt() ?: LocalDate.now().year
        val history = sessions.filter { it.start.monthValue == month && it.start.year == year }.map { session ->
            val mark = marks.find { it.session == session && it.studentNumber == account.studentNumber }
            mapOf(
                "session_id" to session.id, "teacher_name" to session.teacher.name, "subject" to session.subject,
                "attendance_date" to session.start.toLocalDate().toString(),
                "attendance_time" to TIME.format(mark?.time ?: session.start),
                "status" to if (mark != null) "Present" else "Absent"
            )
        }
        val present = history.count { it["status"] == "Present" }
        val percentage = if (history.isEmpty()) 0.0 else Math.round(present * 10000.0 / history.size) / 100.0
        return mapOf(
            "status" to "success",
            "summary" to mapOf(
                "total_sessions" to history.size, "total_present" to present,
                "total_absent" to history.size - present, "attendance_percentage" to percentage
            ),
            "history" to history
        )
    }

    private fun profile(number: String): Map<String, Any> {
        val student = students[number] ?: return error("Student not found")
        return mapOf(
            "status" to "success",
            "data" to mapOf(
                "student_number" to number, "name" to student.name,
                "email" to student.email, "course" to student.course
            )
        )
    }

    private fun sessionJson(session: Session) = mapOf(
        "id" to session.id, "teacher_name" to session.teacher.name, "subject" to session.subject,
        "session_date" to session.start.toLocalDate().toString(), "start_time" to TIME.format(session.start),
        "end_time" to session.end?.let(TIME::format), "status" to session.status,
        "created_at" to session.start.toString()
    )

    private companion object {
        val TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm:ss")
    }
}
