package lk.mathulan.qr_attendance.model

/**
 * data is null when status is not "success".
 */
data class StudentProfileResponse(
    val status: String,
    val data: StudentProfile?
)
