/*
 * Handles a call notification action. It ends the current call through CallRepository, then
 * cancels and dismisses the call notification through NotificationController.
 */
package com.velretec.mygrenton.model.intercom.call.receiver

import android.content.Context
import android.content.Intent
import intercom.CallRepository
import javax.inject.Inject
import app.notification.NotificationController
import receivers.ActionReceiverBase

class NotificationActionReceiver : ActionReceiverBase() {

    @Inject
    lateinit var callRepository: CallRepository

    @Inject
    lateinit var notificationRepository: NotificationController

    override fun onReceive(context: Context, intent: Intent?) {
        super.onReceive(context, intent)
        // Nothing happens for a null intent or an intent without extras. Any bundle of extras
        // triggers the same steps, whatever it contains.
        intent?.let {
            it.extras?.let {
                callRepository.endCall()
                notificationRepository.cancelCallNotification()
                notificationRepository.dismissCallNotification()
            }
        }
    }
}
