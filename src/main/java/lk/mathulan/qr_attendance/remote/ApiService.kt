/*
 * Declares the attendance server's endpoints as suspend Retrofit calls, and RetrofitInstance
 * builds the client from this interface with Gson. Gson writes each request body as JSON and
 * parses each response into the named model. Paths carry no leading slash, so they resolve below
 * the base URL. A non-2xx reply or a network failure comes out of the suspend call as an
 * exception, not as a response object.
 */
package lk.mathulan.qr_attendance.remote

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
import lk.mathulan.qr_attendance.model.TeacherResponse
import lk.mathulan.qr_attendance.model.TodayAttendanceResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The attendance REST API. Every call but login sends "Bearer <token>" in the Authorization header.
 */
interface ApiService {

    /**
     * The only call without an Authorization header; LoginViewModel saves the token from its
     * LoginResponse for the later calls.
     */
    @POST("login")
    suspend fun login(@Body request: LoginRequest): LoginResponse

    @GET("teachers")
    suspend fun getTeachers(@Header("Authorization") token: String): TeacherResponse

    /**
     * The body goes out as JSON with the keys teacher_id and subject.
     */
    @POST("sessions/start")
    suspend fun startSession(
        @Header("Authorization") token: String,
        @Body request: StartSessionRequest
    ): StartSessionResponse

    @POST("attendance/mark")
    suspend fun markAttendance(
        @Header("Authorization") token: String,
        @Body request: MarkAttendanceRequest
    ): MarkAttendanceResponse

    @POST("sessions/close")
    suspend fun closeSession(
        @Header("Authorization") token: String,
        @Body request: CloseSessionRequest
    ): CloseSessionResponse

    @GET("sessions")
    suspend fun getSessions(@Header("Authorization") token: String): GetSessionsResponse

    @GET("attendance/today")
    suspend fun getTodayAttendance(@Header("Authorization") token: String): TodayAttendanceResponse

    // A null month or year is left out of the query, and the server takes the current one.
    @GET("attendance/monthly")
    suspend fun getMonthlyAttendance(
        @Header("Authorization") auth: String,
        @Query("month") month: Int?,
        @Query("year") year: Int?
    ): MonthlyAttendanceResponse

    /**
     * The student number goes in the query string, and Retrofit URL-encodes it, rather than in the
     * path.
     */
    @GET("students/profile")
    suspend fun getStudentProfile(
        @Header("Authorization") auth: String,
        @Query("student_number") student_number: String
    ): StudentProfileResponse
}
