/*
 * Builds the notification channels and channel groups that the message and intercom call
 * notifications post to. Each public method registers its group with the NotificationManager
 * first, then returns a channel tagged with that group but not yet registered.
 * NotificationController registers the channel, and only behind an Android 8.0 check, since
 * channels exist only from that version. The channel and group ids are the same strings
 * NotificationFactory's builders use, so renaming one side alone breaks the link.
 */
package app.notification

import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.net.Uri
import com.velretec.mygrenton.R

class NotificationChannels(
    private val context: Context,
    private val notificationManager: NotificationManager
) {

    companion object

    /**
     * Lights are enabled on every channel, and importance is high unless the caller overrides it
     * on the returned object.
     */
    private fun createChannel(
        id: String,
        name: String,
        importance: Int = NotificationManager.IMPORTANCE_HIGH
    ): NotificationChannel {
        val channel = NotificationChannel(id, name, importance).apply {
            enableLights(true)
        }

        return channel
    }

    /**
     * The group is registered at once; registering an existing group id again only updates its
     * name.
     */
    private fun createChannelGroup(id: String, nameRes: Int) {
        val name = context.getString(nameRes)

        val group = NotificationChannelGroup(id, name)

        notificationManager.createNotificationChannelGroup(group)
    }

    private fun createSystemGroup() = createChannelGroup(
        "system",
        R.string.notification_group_name_system
    )

    private fun createIntercomGroup() = createChannelGroup(
        "intercom",
        R.string.notification_group_name_intercom
    )

    fun createCluChannel(): NotificationChannel {
        createSystemGroup()

        val name = context.getString(R.string.notification_channel_name_clu)
        return createChannel("clu", name).apply {
            group = "system"
        }
    }

    fun createMissedCallChannel(): NotificationChannel {
        createIntercomGroup()

        val name = context.getString(R.string.notification_channel_name_missed_call)
        return createChannel("missed call", name).apply {
            group = "intercom"
        }
    }

    fun createIncomingCallChannel(): NotificationChannel {
        createIntercomGroup()

        val name = context.getString(R.string.notification_channel_name_incoming_call)
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
            .build()

        return createChannel("incoming call", name).apply {
            importance = NotificationManager.IMPORTANCE_HIGH
            setSound(Uri.EMPTY, audioAttributes)
            group = "intercom"
        }
    }

    fun createOngoingCallChannel(): NotificationChannel {
        createIntercomGroup()

        val name = context.getString(R.string.notification_channel_name_ongoing_call)
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
            .build()

        // Low importance overrides the high default, so ongoing-call notifications make no sound
        // and do not pop up.
        return createChannel("ongoing call", name).apply {
            importance = NotificationManager.IMPORTANCE_LOW
            group = "intercom"
            setSound(Uri.EMPTY, audioAttributes)
        }
    }
}
