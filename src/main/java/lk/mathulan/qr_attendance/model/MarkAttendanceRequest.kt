/*
 * Pairs a QR token with a session id, under the keys qr_token and session_id.
 */
package lk.mathulan.qr_attendance.model

import com.google.gson.annotations.SerializedName

data class MarkAttendanceRequest (
    @SerializedName("qr_token") val qrToken: String,
    @SerializedName("session_id") val session_id: Int,
)
