package lk.mathulan.qr_attendance.model

/**
 * Only the data list is read.
 */
data class TeacherResponse(
    val data: List<Teacher>
)
