/*
 * Holds an immutable snapshot of session screen state; the defaults give empty text, no teachers,
 * no selection, no session id and no error.
 */
package lk.mathulan.qr_attendance.viewmodel

import lk.mathulan.qr_attendance.model.Teacher

data class SessionState(
    val teacherId: String = "",
    val subject: String = "",
    val teachers: List<Teacher> = emptyList(),
    val selectedTeacher: Teacher? = null,
    val isLoading: Boolean = false,
    val sessionId: Int? = null,
    val message: String = "",
    val error: String? = null
)
