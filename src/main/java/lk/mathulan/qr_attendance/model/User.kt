package lk.mathulan.qr_attendance.model

import com.google.gson.annotations.SerializedName

/**
 * The signed-in user; the login saves its name.
 */
data class User(
    @SerializedName("name") val name: String
)
