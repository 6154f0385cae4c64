/*
 * Keeps an intercom call's notification, ringtone and foreground state in step with the call's
 * state. The static start helper launches the service with a flag saying whether it should run in
 * the foreground. onStartCommand reads that flag and either promotes the service or drops its
 * foreground notification. Alongside this, a collector started in onCreate reacts to call states:
 * it rings on an incoming call, shows an ongoing-call notification once streams run, and cleans up
 * and stops the service on release. Both coroutine launches use one main-thread scope, which
 * onDestroy cancels.
 */
package com.velretec.mygrenton.model.intercom.call.service

import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import app.call.CallState
import intercom.CallRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.notification.NotificationController
import app.vibration.RingtoneVibrationController

class IntercomCallRunningService : ServiceBase() {

    /**
     * Must be assigned before onCreate runs, because the collector launched there reads it;
     * reading an unassigned lateinit property throws.
     */
    lateinit var callRepository: CallRepository
    lateinit var notificationRepository: NotificationController
    lateinit var ringtoneRepository: RingtoneVibrationController
    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * Set once streams are running; on release, a false value is what makes the call count as
     * missed.
     */
    private var callWasAnswered = false

    companion object {
        private const val FOREGROUND_ID = 1
        private const val IS_FOREGROUND_BUNDLE_KEY = "IS_FOREGROUND_BUNDLE_KEY"

        fun start(
            context: Context,
            isForeground: Boolean,
        ) {
            val serviceStartIntent =
                Intent(
                    context,
                    IntercomCallRunningService::class.java,
                ).apply {
                    putExtra(IS_FOREGROUND_BUNDLE_KEY, isForeground)
                }
            // On Android 8 and newer, a service started with startForegroundService must itself
            // call startForeground soon after; onStartCommand does this through launchForeground.
            if (isForeground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceStartIntent)
            } else {
                context.startService(serviceStartIntent)
            }
        }
    }

    private fun launchForeground() {
        coroutineScope.launch(Dispatchers.Main) {
            val contact = callRepository.currentCall()
            val callLabel = contact?.label
            val notification =
                when (callRepository.callStateFlow.replayCache.lastOrNull()) {
                    CallState.Connected, CallState.StreamsRunning -> notificationRepository.createOngoingCallNotification(callLabel)
                    else -> notificationRepository.showIncomingCallNotification(callLabel)
                }
            // The foreground service type is only passed on Android 14 and newer
            val foregroundServiceType =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL
                } else {
                    0
                }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startForeground(FOREGROUND_ID, notification, foregroundServiceType)
            } else {
                startForeground(FOREGROUND_ID, notification)
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        coroutineScope.launch(Dispatchers.Main) {
            callRepository.callStateFlow.collect { value ->
                when (value) {
                    CallState.IncomingReceived -> ringtoneRepository.startRingtoneVibration()
                    CallState.StreamsRunning -> {
                        // Re-posts the foreground notification, so it can switch from the incoming
                        // form to the ongoing form.
                        launchForeground()
                        callWasAnswered = true
                        val callerPicInt = callRepository.currentCall()
                        notificationRepository.showOngoingCallNotification(callerPicInt?.label)
                    }
                    CallState.Released -> {
                        val callData = callRepository.currentCall()
                        if (!callWasAnswered) {
                            notificationRepository.showMissedCallNotification(callData?.label)
                        }
                        notificationRepository.cancelCallNotification()
                        ringtoneRepository.stopRingtoneVibration()
                        // Stopping leads to onDestroy, which cancels the scope and with it this
                        // collector.
                        stopSelf()
                    }
                    else -> {}
                }
            }
        }
    }

    override fun onDestroy() {
        coroutineScope.cancel()
        super.onDestroy()
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int,
    ): Int {
        // A missing extra counts as true, while a null intent counts as false and removes the
        // foreground notification.
        val isForeground = intent?.getBooleanExtra(IS_FOREGROUND_BUNDLE_KEY, true) ?: false
        if (isForeground) {
            launchForeground()
        } else {
            stopForeground(STOP_FOREGROUND_REMOVE)
        }
        return super.onStartCommand(intent, flags, startId)
    }
}
