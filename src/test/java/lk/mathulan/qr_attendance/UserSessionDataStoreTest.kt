/*
 * Saves a user session, then moves its stored login time back by 24 hours through the raw
 * preferences. It checks that the validity check then fails and logs the store out.
 */
package lk.mathulan.qr_attendance

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import lk.mathulan.qr_attendance.store.UserSessionDataStore
import lk.mathulan.qr_attendance.store.userDataStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserSessionDataStoreTest {
    private val store = UserSessionDataStore(TestServer.context)

    @Test
    fun aSessionOlderThan24HoursIsLoggedOut() = runBlocking {
        // Clears what earlier tests left in the store, which is shared by the whole process.
        TestServer.reset()
        store.saveUserSession("token", "Nimal Perera")
        assertTrue(store.checkSessionValidity())
        assertEquals("token", store.token.first())
        TestServer.context.userDataStore.edit {
            // 24 * 60 * 60 * 1000 = 86 400 000 ms back, so by the time of the check the session is
            // just over 24 hours old.
            it[longPreferencesKey("login_time")] = System.currentTimeMillis() - 24 * 60 * 60 * 1000L
        }
        assertFalse(store.checkSessionValidity())
        assertEquals("", store.token.first())
        assertFalse(store.isLoggedIn.first())
    }
}
