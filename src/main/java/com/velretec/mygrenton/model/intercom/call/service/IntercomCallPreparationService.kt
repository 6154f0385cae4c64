/*
 * Unbound service that, on each start command, syncs intercom authentication, waits for the auth
 * state to become Ok, and then waits for an incoming call. When the call arrives, it hands over to
 * IntercomCallRunningService and stops itself. All coroutines run on Dispatchers.Default under one
 * SupervisorJob, so a failing child does not cancel its siblings. onDestroy cancels that job,
 * which also ends every pending wait. Separately, from onCreate onward, every Released call state
 * stops the ringtone and vibration.
 */
package com.velretec.mygrenton.model.intercom.call.service

import android.content.Intent
import android.os.IBinder
import app.call.CallState
import app.credentials.AuthState
import app.credentials.CredentialStore
import app.credentials.IntercomAuthRepository
import intercom.CallRepository
import javax.inject.Inject
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.notification.NotificationController
import call.push.IntercomPushSync
import logging.Logger
import app.vibration.RingtoneVibrationController

/**
 * A service that prepares and waits for the incoming call to be ready before starting the
 * [IntercomCallRunningService].
 */
class IntercomCallPreparationService : IntercomCallPreparationServiceBase() {

    /**
     * Cancelling this job in onDestroy is what stops both the Released collector and any start
     * coroutine still suspended in first().
     */
    private val job: CompletableJob = SupervisorJob()
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default + job)

    @Inject
    lateinit var intercomAuthRepository: IntercomAuthRepository

    @Inject
    lateinit var sipRepository: CredentialStore

    @Inject
    lateinit var callRepository: CallRepository

    @Inject
    lateinit var notificationRepository: NotificationController

    @Inject
    lateinit var ringtoneRepository: RingtoneVibrationController

    @Inject
    lateinit var intercomRepository: IntercomPushSync

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        Logger.tree.debug("onCreate")

        scope.launch {
            callRepository.callStateFlow
                .collect {
                    if (it == CallState.Released) {
                        ringtoneRepository.stopRingtoneVibration()
                    }
                }
        }
    }

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        scope.launch {

            Logger.tree.debug("Setting up intercom")
            intercomRepository.syncIntercomAuth()

            Logger.tree.debug("Wait for registration success")
            // first() suspends until an Ok state arrives. If none ever does, the coroutine waits
            // until the service is destroyed.
            intercomAuthRepository.authState()
                .filter { it == AuthState.Ok }
                .first()

            Logger.tree.debug("Wait for incoming call received")
            callRepository.callStateFlow
                .filter { it == CallState.IncomingReceived }
                .first()
            showIncomingCall()

            Logger.tree.debug("stopSelf")
            // stopSelf() without a start id stops the whole service even if other start commands
            // are still waiting. onDestroy then cancels their coroutines.
            stopSelf()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    private fun showIncomingCall() {
        Logger.tree.debug("showIncomingCall")
        // The running service is started only when no call notification is active and stored
        // credentials exist. Otherwise nothing is shown, and the service still stops afterward.
        if (!notificationRepository.hasActiveCallNotification()) {
            val credentials = sipRepository.loadCredentials()
            if (credentials != null) {
                IntercomCallRunningService.start(applicationContext, true)
            }
        }
    }
}
