/*
 * Foreground service that lasts for an intercom call. It collects call states with a
 * CallStateHandler, which rings, refreshes or stops it, and it keeps the foreground notification
 * matched to the state. Launcher starts it in foreground or plain mode. Its coroutines share one
 * main-thread job, which onDestroy cancels.
 */
package com.velretec.mygrenton.model.intercom.call

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.os.IBinder
import call.CallRepository
import call.CallState
import dagger.android.AndroidInjection
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import notification.NotificationRepository
import ringtone.RingtoneRepository

class IntercomCallRunningService : Service() {
    @Inject
    lateinit var ringtoneRepository: RingtoneRepository

    @Inject
    lateinit var callRepository: CallRepository

    @Inject
    lateinit var notificationRepository: NotificationRepository
    private val job: Job = Job()
    private val scope = CoroutineScope(Dispatchers.Main + job)

    companion object Launcher {
        fun startService(
            context: Context,
            isForeground: Boolean,
        ) {
            val intent = Intent(context, IntercomCallRunningService::class.java)
            intent.putExtra("IS_FOREGROUND_BUNDLE_KEY", isForeground)
            when {
                // From Android O, a foreground start must use startForegroundService, which
                // requires the service to call startForeground soon afterwards. onStartCommand
                // does this through updateForegroundNotification.
                isForeground && VERSION.SDK_INT >= VERSION_CODES.O -> context.startForegroundService(intent)
                else -> context.startService(intent)
            }
        }
    }

    internal fun updateForegroundNotification() {
        val notification =
            when {
                // Connected or StreamsRunning selects the active call notification. Any other
                // state, such as IncomingReceived, selects the incoming one.
                callRepository.callStates().value == CallState.Connected ||
                    callRepository.callStates().value == CallState.StreamsRunning ->
                    notificationRepository.activeNotification()
                else ->
                    notificationRepository.incomingNotification()
            }

        val serviceType =
            when {
                VERSION.SDK_INT >= VERSION_CODES.R ->
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL
                else -> 0
            }

        when {
            // The typed startForeground overload is used from UPSIDE_DOWN_CAKE on. Older versions
            // take the untyped call with the same notification id 1.
            VERSION.SDK_INT >= VERSION_CODES.UPSIDE_DOWN_CAKE ->
                startForeground(
                    1,
                    notification,
                    serviceType,
                )
            else -> startForeground(1, notification)
        }
    }

    override fun onCreate() {
        // Here injection runs before super.onCreate. Either order injects before the collection
        // reads callRepository.
        AndroidInjection.inject(this)
        super.onCreate()

        scope.launch {
            callRepository
                .callStates()
                .collect(
                    CallStateHandler(
                        this@IntercomCallRunningService,
                    ),
                )
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        id: Int,
    ): Int {
        when {
            // A null intent takes the remove branch. An intent without the extra defaults to true
            // and promotes the service to the foreground.
            intent != null && intent.getBooleanExtra("IS_FOREGROUND_BUNDLE_KEY", true) ->
                updateForegroundNotification()
            else -> stopForeground(Service.STOP_FOREGROUND_REMOVE)
        }
        return super.onStartCommand(intent, flags, id)
    }
}
