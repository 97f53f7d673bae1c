package lk.mathulan.qr_attendance.model

import com.google.gson.annotations.SerializedName

/**
 * sessionId is read only when status is "success".
 */
data class StartSessionResponse(
    @SerializedName("status") val status: String,
    @SerializedName("message") val message: String,
    @SerializedName("session_id") val sessionId: Int
)
