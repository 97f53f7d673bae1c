/*
 * Holds the status and message strings read from JSON keys of the same names.
 */
package lk.mathulan.qr_attendance.model

import com.google.gson.annotations.SerializedName

data class CloseSessionResponse(
    @SerializedName("status") val status: String,
    @SerializedName("message") val message: String
)
