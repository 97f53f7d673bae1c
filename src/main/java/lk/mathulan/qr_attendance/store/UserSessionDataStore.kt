/*
 * Keeps the logged-in user's token, name and login state in the "user_session" Preferences
 * DataStore, exposing each field as a Flow. Login writes the token, name, logged-in flag and a
 * timestamp in one edit, and logout wipes every key. The validity check reads that timestamp and
 * logs out once the session is 24 hours old or older.
 */
package lk.mathulan.qr_attendance.store

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

internal val Context.userDataStore: DataStore<Preferences> by preferencesDataStore(name = "user_session")

class UserSessionDataStore(private val context: Context) {
    companion object {
        private val TOKEN = stringPreferencesKey("token")
        private val USER_NAME = stringPreferencesKey("user_name")
        private val USER_EMAIL = stringPreferencesKey("user_email")
        private val ROLE = stringPreferencesKey("role")
        private val TENANT_ID = intPreferencesKey("tenant_id")
        private val IS_LOGGED_IN = booleanPreferencesKey("is_logged_in")
        private val LOGIN_TIME = longPreferencesKey("login_time")
    }

    // Core session values as Flow
    val token: Flow<String> = context.userDataStore.data.map { it[TOKEN] ?: "" }
    // Absent keys map to an empty string, zero or false rather than null, so these flows never
    // emit null.
    val userName: Flow<String> = context.userDataStore.data.map { it[USER_NAME] ?: "" }
    val email: Flow<String> = context.userDataStore.data.map { it[USER_EMAIL] ?: "" }
    val role: Flow<String> = context.userDataStore.data.map { it[ROLE] ?: "" }
    val tenantId: Flow<Int> = context.userDataStore.data.map { it[TENANT_ID] ?: 0 }
    val isLoggedIn: Flow<Boolean> = context.userDataStore.data.map { it[IS_LOGGED_IN] ?: false }

    // Save token and user name after login and mark the session as started now
    suspend fun saveUserSession(
        token: String,
        name: String,

    ) {
        context.userDataStore.edit { prefs ->
            prefs[TOKEN] = token
            prefs[USER_NAME] = name
            prefs[IS_LOGGED_IN] = true
            // checkSessionValidity measures session age from this epoch-millisecond timestamp.
            prefs[LOGIN_TIME] = System.currentTimeMillis()
        }
    }



    // Clear session on logout
    suspend fun logout() {
        // clear() drops every key in this store, including LOGIN_TIME, so a later validity check
        // reads 0.
        context.userDataStore.edit { it.clear() }
    }

    // Check if session is still valid (less than 24 hours old)
    suspend fun checkSessionValidity(): Boolean {
        val currentTime = System.currentTimeMillis()
        val loginTime = context.userDataStore.data.map { it[LOGIN_TIME] ?: 0L }

        // Read the latest login time
        val lastLoginTime = loginTime.first()

        val twentyFourHours = 24 * 60 * 60 * 1000L // 24 hours in milliseconds
        // With no saved time the value is 0, so the difference is the whole epoch time and the
        // check fails. A login at 1,000 ms checked at 86,400,999 ms gives 86,399,999 ms, which is
        // still valid.
        if (currentTime - lastLoginTime < twentyFourHours) {
            return true
        } else {
            logout()
            return false
        }
    }
}
