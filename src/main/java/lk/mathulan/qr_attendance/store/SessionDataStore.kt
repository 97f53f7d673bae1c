/*
 * Persists a single integer session ID in the "settings" Preferences DataStore and exposes it as a
 * Flow. Saving and clearing run as suspending edits, and each write makes the Flow emit the new
 * value, so collectors see changes without polling.
 */
package lk.mathulan.qr_attendance.store

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

// -------------------------
// DataStore instance
// -------------------------
internal val Context.dataStore: DataStore<Preferences> by preferencesDataStore("settings")

class SessionDataStore (private val context: Context) {
    // -------------------------
    // Keys
    // -------------------------
    companion object {
        /**
         * The key name "session_id" is what is stored on disk, so renaming it leaves values saved
         * earlier unreadable.
         */
        private    val SESSION_ID = intPreferencesKey("session_id")
    }

    // -------------------------
    // Get session (Flow)
    // -------------------------
    val sessionId: Flow<Int?> = context.dataStore.data
        .map { preferences ->
            preferences[SESSION_ID]
        }

    // -------------------------
    // Save session
    // -------------------------
    suspend fun saveSessionId(id: Int) {
        context.dataStore.edit { preferences ->
            preferences[SESSION_ID] = id
        }
    }

    // -------------------------
    // Clear session
    // -------------------------
    suspend fun clearSession() {
        // After the key is removed, sessionId emits null, just as it does before anything is
        // saved.
        context.dataStore.edit { preferences ->
            preferences.remove(SESSION_ID)
        }
    }
}
