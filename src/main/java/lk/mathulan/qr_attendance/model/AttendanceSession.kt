/*
 * Describes one attendance session, with SerializedName mapping snake_case JSON keys to camelCase
 * properties; endTime is the only nullable property.
 */
package lk.mathulan.qr_attendance.model

import com.google.gson.annotations.SerializedName

data class AttendanceSession(
    val id: Int,
    @SerializedName("teacher_name") val teacherName: String,
    val subject: String,
    @SerializedName("session_date") val sessionDate: String,
    @SerializedName("start_time") val startTime: String,
    @SerializedName("end_time") val endTime: String?,
    val status: String,
    @SerializedName("created_at") val createdAt: String
)
