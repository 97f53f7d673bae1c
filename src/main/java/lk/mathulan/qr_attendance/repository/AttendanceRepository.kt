/*
 * Wraps ApiService calls for the app's attendance features, building request objects from plain
 * arguments and adding the "Bearer " prefix to the token for most authorized calls. Two error
 * styles are mixed: getMonthlyAttendance, getTodayAttendance, getTeachers, login and getSessions
 * catch any Exception and return it as Result.failure, while markAttendance, getStudentProfile,
 * startSession and closeSession let exceptions reach the caller. Every method is suspend, so
 * callers must run them inside a coroutine.
 */
package lk.mathulan.qr_attendance.repository

import lk.mathulan.qr_attendance.model.CloseSessionRequest
import lk.mathulan.qr_attendance.model.CloseSessionResponse
import lk.mathulan.qr_attendance.model.GetSessionsResponse
import lk.mathulan.qr_attendance.model.LoginRequest
import lk.mathulan.qr_attendance.model.LoginResponse
import lk.mathulan.qr_attendance.model.MarkAttendanceRequest
import lk.mathulan.qr_attendance.model.MarkAttendanceResponse
import lk.mathulan.qr_attendance.model.MonthlyAttendanceResponse
import lk.mathulan.qr_attendance.model.StartSessionRequest
import lk.mathulan.qr_attendance.model.StartSessionResponse
import lk.mathulan.qr_attendance.model.StudentProfileResponse
import lk.mathulan.qr_attendance.model.Teacher
import lk.mathulan.qr_attendance.model.TeacherResponse
import lk.mathulan.qr_attendance.model.TodayAttendanceResponse
import lk.mathulan.qr_attendance.remote.ApiService

class AttendanceRepository(private val apiService: ApiService) {


    /**
     * Month and year may be null and are passed to the service unchanged.
     */
    suspend fun getMonthlyAttendance(
        token: String,
        month: Int?,
        year: Int?
    ): Result<MonthlyAttendanceResponse> {
        return try {
            Result.success(
                apiService.getMonthlyAttendance(
                    "Bearer $token",
                    month,
                    year
                )
            )
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Returns the service response directly, so any exception thrown by the service reaches the
     * caller instead of being wrapped in a Result.
     */
    suspend fun markAttendance(
        token: String,
        qrToken: String,
        sessionId: Int
    ): MarkAttendanceResponse {

        val request = MarkAttendanceRequest(
            qrToken = qrToken,
            session_id = sessionId
        )

        return apiService.markAttendance(
            "Bearer $token",
            request
        )
    }

    /**
     * The token goes to the service exactly as given, with no "Bearer " prefix added here, so the
     * caller must supply the full value the service expects.
     */
    suspend fun getStudentProfile(token: String,student_number: String): StudentProfileResponse {
        return apiService.getStudentProfile(token,student_number)
    }

    /**
     * Like getStudentProfile, this passes the token without adding the prefix; teacherId and
     * subject are packed into a StartSessionRequest.
     */
    suspend fun startSession(
        token: String,
        teacherId: Int,
        subject: String
    ): StartSessionResponse {

        val request = StartSessionRequest(
            teacher_id = teacherId,
            subject = subject
        )

        return apiService.startSession(
            token = token,
            request = request
        )
    }

    suspend fun closeSession(
        token: String,
        sessionId: Int
    ): CloseSessionResponse {

        val request = CloseSessionRequest(
            sessionId = sessionId
        )

        return apiService.closeSession(
            "Bearer $token",
            request
        )
    }

    suspend fun getTodayAttendance(
        token: String
    ): Result<TodayAttendanceResponse> {
        return try {
            Result.success(apiService.getTodayAttendance("Bearer $token"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }


    suspend fun getTeachers(
        token: String
    ): Result<List<Teacher>> {
        return try {
            // Only the data list of the TeacherResponse is returned, and its other fields are
            // dropped.
            val response: TeacherResponse = apiService.getTeachers("Bearer $token")
            Result.success(response.data)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }


    /**
     * The only method that takes no token; the LoginRequest is built inside the try, so failures
     * from both building it and the call come back as Result.failure.
     */
    suspend fun login(
        username: String,
        password: String
    ): Result<LoginResponse> {
        return try {
            val request = LoginRequest(
                username = username,
                password = password
            )
            Result.success(apiService.login(request))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getSessions(
        token: String
    ): Result<GetSessionsResponse> {
        return try {
            Result.success(apiService.getSessions("Bearer $token"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
