/*
 * Builds the notifications for pushed messages and for incoming, ongoing and missed intercom
 * calls, together with the PendingIntents fired by their taps and buttons. Call notifications use
 * the platform CallStyle on Android 12 and later and a NotificationCompat layout below that, with
 * both layouts sharing the same intents. Each PendingIntent has its own request code. The channel
 * id passed to every builder must match one registered by NotificationChannels. This class only
 * builds; NotificationController registers channels and posts.
 */
package app.notification

import android.app.ActivityOptions
import android.app.Notification
import android.app.PendingIntent
import android.app.Person
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.velretec.mygrenton.R
import com.velretec.mygrenton.model.intercom.call.receiver.NotificationActionReceiver
import com.velretec.mygrenton.model.notification.push.DecryptedMessage
import com.velretec.mygrenton.oregano.screen.briribex.BririBexActivity
import com.velretec.mygrenton.view.call.CallActivity
import com.velretec.mygrenton.view.call.IncomingCallActivity
import com.velretec.mygrenton.view.splashscreen.SplashScreenActivity

class NotificationFactory(private val context: Context) {

    companion object {
        private val ACCENT_COLOR = Color.parseColor("#ffffffff")

        /**
         * Separate request codes keep each PendingIntent distinct; giving two equal intents the
         * same code would make them share one PendingIntent.
         */
        private const val INCOMING_CALL_REQUEST_CODE = 1200
        private const val CALL_REQUEST_CODE = 1201
        private const val NOTIFICATION_REQUEST_CODE = 1202
        private const val CALL_CANCEL_REQUEST_CODE = 1203
        private const val MISSED_CALL_REQUEST_CODE = 1204

        private const val STARTED_FROM_NOTIFICATION_BUNDLE_KEY = "STARTED_FROM_NOTIFICATION_BUNDLE_KEY"
        private const val MISSED_CALL_BUNDLE_KEY = "MISSED_CALL_BUNDLE_KEY"
        private const val CALL_CANCEL_ACTION = "CALL_CANCEL_ACTION"
        private const val NOTIFICATION_GROUP = "com.velretec.mygrenton.push"
    }

    /**
     * Activity options for background launches from notifications (Android 14+)
     */
    @Suppress("DEPRECATION")
    private val activityOptions: Bundle = ActivityOptions.makeBasic().apply {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            setPendingIntentCreatorBackgroundActivityStartMode(
                ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED
            )
        }
    }.toBundle()

    /**
     * A tap on a message notification opens the splash screen with a flag marking the start as
     * coming from a notification. FLAG_UPDATE_CURRENT rewrites the extras of a PendingIntent
     * already issued under this request code, and FLAG_IMMUTABLE stops the sender from filling in
     * the intent.
     */
    private fun createSplashIntent(): PendingIntent {
        val intent = Intent(context, SplashScreenActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra(STARTED_FROM_NOTIFICATION_BUNDLE_KEY, true)
        }

        return PendingIntent.getActivity(
            context,
            NOTIFICATION_REQUEST_CODE,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    private fun createIncomingCallIntent(): PendingIntent {
        val intent = Intent(context, IncomingCallActivity::class.java).apply {
            // The incoming-call builders call this twice, once for the content intent and once for
            // the full-screen intent. Equal intents with the same request code resolve to one
            // PendingIntent, which can be sent any number of times.
            action = Intent.ACTION_VIEW
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        }

        // Only this PendingIntent receives activityOptions, so only the incoming call screen gets
        // the background-start mode.
        return PendingIntent.getActivity(
            context,
            INCOMING_CALL_REQUEST_CODE,
            intent,
            PendingIntent.FLAG_IMMUTABLE,
            activityOptions
        )
    }

    /**
     * Serves as the answer button on incoming calls and as the tap target on ongoing calls.
     * SINGLE_TOP reuses a call screen already on top instead of starting a second one.
     */
    private fun createCallIntent(): PendingIntent {
        val intent = Intent(context, CallActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        }

        return PendingIntent.getActivity(
            context,
            CALL_REQUEST_CODE,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Broadcasts to NotificationActionReceiver with the cancel action as an extra. It backs the
     * decline button on incoming calls and the hang-up button on ongoing calls.
     */
    private fun createCallCancelIntent(): PendingIntent {
        val intent = Intent(context, NotificationActionReceiver::class.java).apply {
            putExtra("action", CALL_CANCEL_ACTION)
        }

        return PendingIntent.getBroadcast(
            context,
            CALL_CANCEL_REQUEST_CODE,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * All missed-call notifications share this request code, and FLAG_UPDATE_CURRENT rewrites the
     * extras, so every one of them carries the most recent caller name. A null name is stored as
     * an empty string.
     */
    private fun createMissedCallIntent(callerName: String?): PendingIntent {
        val intent = Intent(context, BririBexActivity::class.java).apply {
            putExtra(MISSED_CALL_BUNDLE_KEY, callerName ?: "")
        }

        return PendingIntent.getActivity(
            context,
            MISSED_CALL_REQUEST_CODE,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Used below Android 12. The channel's high importance decides the alert from Android 8.0 on,
     * and PRIORITY_MAX only counts before that. The high-priority full-screen intent can open
     * IncomingCallActivity directly, and setOngoing keeps the notification from being swiped away.
     */
    private fun buildIncomingCallCompatNotification(callerName: String?): Notification {
        return NotificationCompat.Builder(context, "incoming call")
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentTitle(callerName ?: context.getString(R.string.intercom_call_title))
            .setContentText(context.getString(R.string.intercom_call_message_push_incoming_call))
            .setContentIntent(createIncomingCallIntent())
            .addAction(
                R.drawable.ic_accept_white,
                context.getString(R.string.intercom_call_btn_push_incoming_call_positive),
                createCallIntent()
            )
            .addAction(
                R.drawable.ic_call_disconnect,
                context.getString(R.string.intercom_call_btn_push_incoming_call_negative),
                createCallCancelIntent()
            )
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setFullScreenIntent(createIncomingCallIntent(), true)
            .build()
    }

    /**
     * Uses the caller name, or the default call title when the name is null, as the person that
     * CallStyle shows.
     */
    private fun createCallerPerson(callerName: String?): Person {
        return Person.Builder()
            .setName(callerName ?: context.getString(R.string.intercom_call_title))
            .setImportant(true)
            .build()
    }

    @RequiresApi(Build.VERSION_CODES.S)
    private fun buildIncomingCallStyleNotification(callerName: String?): Notification {
        // forIncomingCall takes the decline intent before the answer intent, so the cancel
        // broadcast becomes the decline button and the call screen becomes the answer button.
        val callStyle = Notification.CallStyle.forIncomingCall(
            createCallerPerson(callerName),
            createCallCancelIntent(),
            createCallIntent()
        )

        return Notification.Builder(context, "incoming call")
            .setContentIntent(createIncomingCallIntent())
            .setFullScreenIntent(createIncomingCallIntent(), true)
            .setSmallIcon(R.drawable.ic_launcher)
            .setOngoing(true)
            .setCategory(Notification.CATEGORY_CALL)
            .setStyle(callStyle)
            .build()
    }

    /**
     * Used below Android 12. Low priority, no sound and setOnlyAlertOnce let the notification be
     * reposted under the same id without alerting again.
     */
    private fun buildOngoingCallCompatNotification(callerName: String?): Notification {
        return NotificationCompat.Builder(context, "ongoing call")
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentTitle(callerName ?: context.getString(R.string.intercom_call_title))
            .setContentText(context.getString(R.string.intercom_call_message_push_incoming_call))
            .setContentIntent(createCallIntent())
            .addAction(
                R.drawable.ic_call_disconnect,
                context.getString(R.string.intercom_call_btn_push_incoming_call_negative),
                createCallCancelIntent()
            )
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setCategory(NotificationCompat.CATEGORY_STATUS)
            .setFullScreenIntent(createCallIntent(), true)
            .setSound(null)
            .build()
    }

    /**
     * CallStyle needs Android 12. forOngoingCall takes only the hang-up intent, which is bound
     * here to the cancel broadcast.
     */
    @RequiresApi(Build.VERSION_CODES.S)
    private fun buildOngoingCallStyleNotification(callerName: String?): Notification {
        val callStyle = Notification.CallStyle.forOngoingCall(
            createCallerPerson(callerName),
            createCallCancelIntent()
        )

        return Notification.Builder(context, "ongoing call")
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentIntent(createCallIntent())
            .setOngoing(true)
            .setCategory(Notification.CATEGORY_STATUS)
            .setStyle(callStyle)
            .setFullScreenIntent(createCallIntent(), true)
            .build()
    }

    /**
     * Title and text fall back to empty strings when the message has none. From Android 8.0 the
     * clu channel decides sound, lights and alert level, so the builder's lights (500 ms on, 2000
     * ms off), sound and priority only take effect before that. A tap opens the splash screen, and
     * auto-cancel then removes the notification.
     */
    fun buildCluNotification(
        cluName: String,
        objectName: String,
        decryptedMessage: DecryptedMessage
    ): Notification {
        // With cluName "A" and objectName "B" the key is "com.velretec.mygrenton.push-A-B", so
        // messages from one object are grouped together.
        val groupKey = "$NOTIFICATION_GROUP-$cluName-$objectName"

        return NotificationCompat.Builder(context, "clu")
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentTitle(decryptedMessage.title ?: "")
            .setContentText(decryptedMessage.message ?: "")
            .setContentIntent(createSplashIntent())
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(Notification.CATEGORY_MESSAGE)
            .setLights(ACCENT_COLOR, 500, 2000)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setGroup(groupKey)
            .setStyle(NotificationCompat.BigTextStyle())
            .build()
    }

    /**
     * Notification.CallStyle exists from Android 12, so this picks the platform style there and
     * the compat layout before it; both post to the "incoming call" channel.
     */
    fun buildIncomingCallNotification(callerName: String?): Notification {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            buildIncomingCallStyleNotification(callerName)
        } else {
            buildIncomingCallCompatNotification(callerName)
        }
    }

    fun buildOngoingCallNotification(callerName: String?): Notification {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            buildOngoingCallStyleNotification(callerName)
        } else {
            buildOngoingCallCompatNotification(callerName)
        }
    }

    /**
     * A null caller name leaves the title unset. The missed-call category is used from Android 12
     * and the message category before. A tap opens BririBexActivity with the caller name and
     * removes the notification.
     */
    fun buildMissedCallNotification(callerName: String?): Notification {
        return NotificationCompat.Builder(context, "missed call")
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentTitle(callerName)
            .setContentText(context.getString(R.string.intercom_call_message_push_missed_call))
            .setContentIntent(createMissedCallIntent(callerName))
            .setAutoCancel(true)
            .setCategory(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    NotificationCompat.CATEGORY_MISSED_CALL
                else
                    NotificationCompat.CATEGORY_MESSAGE
            )
            .build()
    }
}
