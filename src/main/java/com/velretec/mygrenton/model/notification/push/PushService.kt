/*
 * Receives Firebase push messages and token updates. A message carrying a cluId key goes to the
 * push handler. Any other message is treated as an intercom call and, if notifications are
 * permitted and a call-id is present, starts the call preparation service. New tokens go to the
 * push manager only while internet is available.
 */
package com.velretec.mygrenton.model.notification.push

import android.Manifest
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import com.velretec.mygrenton.model.intercom.call.service.IntercomCallPreparationService
import logging.Logger
import app.dalnora.NetworkMonitor
import app.permission.PermissionChecker
import push.PushMessageHandler
import push.SnsPushManager

class PushService : MessagingServiceBase() {

    lateinit var cluPushHandler: PushMessageHandler
    lateinit var awsPushManager: SnsPushManager
    lateinit var permissionRepository: PermissionChecker
    lateinit var networkStateRepository: NetworkMonitor

    private fun handleIntercomPush(message: RemoteMessage) {
        if (permissionRepository.hasPermission(Manifest.permission.POST_NOTIFICATIONS)) {
            // A message without call-id starts nothing and logs nothing.
            val callId = message.data["call-id"] ?: return
            val serviceIntent = Intent(this, IntercomCallPreparationService::class.java)
            Logger.tree.debug("IntercomCallPreparationService start intent")
            startService(serviceIntent)
        } else {
            Logger.tree.warn("Intercom push received, but POST_NOTIFICATIONS permissions isn't granted")
        }
    }

    override fun onCreate() {
        super.onCreate()
        Logger.tree.debug("onCreate()")
        // Runs once per service instance, before the service handles any message or token.
        awsPushManager.init()
    }

    override fun onMessageReceived(message: RemoteMessage) {
        Logger.tree.debug("New push received, content: ${message.data}; priority: ${message.priority}")
        if (message.data.containsKey("cluId")) {
            cluPushHandler.handleMessage(message)
        } else {
            handleIntercomPush(message)
        }
    }

    override fun onNewToken(token: String) {
        Logger.tree.debug("onNewToken()")
        // With no internet, the new token is not forwarded here.
        if (networkStateRepository.isInternetAvailable()) {
            awsPushManager.updateFcmToken(token)
        }
    }
}
