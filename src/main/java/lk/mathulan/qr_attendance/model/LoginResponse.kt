/*
 * Holds the status, message, token string and User object, each bound to a JSON key of the same
 * name.
 */
package lk.mathulan.qr_attendance.model

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @SerializedName("status") val status: String,
    @SerializedName("message") val message: String,
    @SerializedName("token") val token: String,
    @SerializedName("user") val user: User
)
