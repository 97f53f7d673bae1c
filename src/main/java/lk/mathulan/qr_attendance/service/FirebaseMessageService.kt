package lk.mathulan.qr_attendance.service

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class FirebaseMessageService  : FirebaseMessagingService() {

    /**
     * FCM calls this whenever the device's registration token changes, including on first install.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

    override fun onMessageReceived(message: RemoteMessage) {

    }
}
