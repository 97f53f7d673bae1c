/*
 * Hands FirebaseMessageService a notification message built from a raw bundle. It then checks, on
 * Robolectric's NotificationManager shadow, that one notification was posted carrying the
 * message's title and body.
 */
package lk.mathulan.qr_attendance

import android.app.NotificationManager
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import lk.mathulan.qr_attendance.service.FirebaseMessageService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FirebaseMessageServiceTest {
    @Test
    fun aMessageIsShownAsANotification() {
        val message = Bundle().apply {
            // "gcm.n.e" set to "1" makes RemoteMessage treat the bundle as a notification, so
            // getNotification reads the gcm.n.title and gcm.n.body entries.
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Session started")
            putString("gcm.n.body", "Mathematics is open for attendance")
        }
        Robolectric.setupService(FirebaseMessageService::class.java).onMessageReceived(RemoteMessage(message))
        val manager = TestServer.context.getSystemService(NotificationManager::class.java)
        // single() fails if no notification or more than one was posted.
        val extras = shadowOf(manager).allNotifications.single().extras
        assertEquals("Session started", extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("Mathematics is open for attendance", extras.getString(NotificationCompat.EXTRA_TEXT))
    }
}
