/*
 * Posts and removes the app's notifications, registering the matching channel before each
 * notification is built. Channel objects come from NotificationChannels and notifications from
 * NotificationFactory, while this class chooses the notification ids. Id 1 is shared by the
 * ongoing-call notification and by the dismiss, cancel and active checks. Id 3 holds the latest
 * missed call, and message notifications take their id from the message's hash code.
 */
package app.notification

import android.app.Notification
import android.app.NotificationManager
import android.os.Build
import com.velretec.mygrenton.model.notification.push.DecryptedMessage

class NotificationController(
    private val notificationManager: NotificationManager,
    private val notificationFactory: NotificationFactory,
    private val channelsFactory: NotificationChannels
) {

    /**
     * Channels exist only from Android 8.0; on older versions registration is skipped and the
     * channel id given to the builders is ignored. Re-registering an existing channel on every
     * call updates it rather than adding a duplicate.
     */
    private fun ensureCluChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = channelsFactory.createCluChannel()
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun ensureIncomingCallChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = channelsFactory.createIncomingCallChannel()
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun ensureOngoingCallChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = channelsFactory.createOngoingCallChannel()
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun ensureMissedCallChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = channelsFactory.createMissedCallChannel()
            notificationManager.createNotificationChannel(channel)
        }
    }

    fun createOngoingCallNotification(callerName: String?): Notification {
        ensureOngoingCallChannel()
        return notificationFactory.buildOngoingCallNotification(callerName)
    }

    fun dismissCallNotification() {
        notificationManager.cancel(1)
    }

    fun cancelCallNotification() {
        notificationManager.cancel(1)
    }

    /**
     * Only notifications posted by this app are listed, so this tells whether the id 1 call
     * notification is still showing.
     */
    fun hasActiveCallNotification(): Boolean {
        return notificationManager.activeNotifications
            .any { it.id == 1 }
    }

    fun showCluNotification(
        cluName: String,
        objectName: String,
        decryptedMessage: DecryptedMessage
    ) {
        ensureCluChannel()

        val notification = notificationFactory.buildCluNotification(
            cluName = cluName,
            objectName = objectName,
            decryptedMessage = decryptedMessage
        )

        // Messages with equal hash codes replace one another's notification; messages with
        // different hash codes appear side by side.
        notificationManager.notify(decryptedMessage.hashCode(), notification)
    }

    /**
     * The notification is built but not posted; the caller decides how to show it.
     */
    fun showIncomingCallNotification(callerName: String?): Notification {
        ensureIncomingCallChannel()

        return notificationFactory.buildIncomingCallNotification(callerName)
    }

    fun showOngoingCallNotification(callerName: String?) {
        val notification = createOngoingCallNotification(callerName)
        // Posting under id 1 again replaces the current call notification in place.
        notificationManager.notify(1, notification)
    }

    fun showMissedCallNotification(callerName: String?) {
        ensureMissedCallChannel()

        val notification = notificationFactory.buildMissedCallNotification(callerName)
        notificationManager.notify(3, notification)
    }

}
