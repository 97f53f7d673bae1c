package lk.mathulan.qr_attendance.viewmodel

import lk.mathulan.qr_attendance.model.StudentProfileResponse

/**
 * response stays null until a profile is found. A null errorMessage means no error.
 */
data class ProfileState(
    val studentNumber: String = "",
    val isLoading: Boolean = false,
    val response: StudentProfileResponse? = null,
    val errorMessage: String? = null
)
