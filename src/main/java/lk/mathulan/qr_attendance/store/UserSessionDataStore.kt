package lk.mathulan.qr_attendance.store

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.Preferences

/**
 * Kept in a file separate from "settings"; only one DataStore may be active per file name in a
 * process.
 */
internal val Context.userDataStore: DataStore<Preferences> by preferencesDataStore(name = "user_session")
