/*
 * Carries one session id, written by Gson under the key session_id.
 */
package lk.mathulan.qr_attendance.model

import com.google.gson.annotations.SerializedName

data class CloseSessionRequest(
    @SerializedName("session_id") val sessionId: Int
)
