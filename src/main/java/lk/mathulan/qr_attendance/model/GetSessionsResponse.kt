/*
 * Wraps a status, a count read from total_sessions, and the AttendanceSession list.
 */
package lk.mathulan.qr_attendance.model

import com.google.gson.annotations.SerializedName

data class GetSessionsResponse(
    val status: String,
    @SerializedName("total_sessions") val totalSessions: Int,
    val sessions: List<AttendanceSession>
)
