/*
 * Registers the intercom, waits for a successful registration and then for an incoming call,
 * starts the running call service and stops itself. From onCreate it also collects call states
 * with a CallStateStopper, which silences the ringtone on release, end or error. Its coroutines
 * share one main-thread job, which onDestroy cancels.
 */
package com.velretec.mygrenton.model.intercom.call

import android.app.Service
import android.content.Intent
import android.os.IBinder
import call.CallRepository
import dagger.android.AndroidInjection
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import notification.NotificationRepository
import ringtone.RingtoneRepository
import sip.IntercomAuthRepository
import sip.SipRepository
import zl.a_2

class IntercomCallPreparationService : Service() {
    @Inject
    lateinit var ringtoneRepository: RingtoneRepository

    @Inject
    lateinit var callRepository: CallRepository

    @Inject
    lateinit var notificationRepository: NotificationRepository

    @Inject
    lateinit var sipRepository: SipRepository

    @Inject
    lateinit var intercomAuthRepository: IntercomAuthRepository
    /**
     * Cancelling this job in onDestroy stops both the stopper collection and any setup sequence
     * still pending.
     */
    private val job: Job = Job()
    private val scope = CoroutineScope(Dispatchers.Main + job)

    override fun onCreate() {
        super.onCreate()
        a_2.a.a("onCreate")
        // Injection has to happen before the launch below, which reads the lateinit
        // callRepository.
        AndroidInjection.inject(this)

        scope.launch {
            callRepository
                .callStates()
                .collect(CallStateStopper(service = this@IntercomCallPreparationService))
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
        startId: Int,
    ): Int {
        // Each start command launches its own sequence. Each first() suspends until a matching
        // value arrives, so stopSelf only follows an incoming call.
        scope.launch {
            a_2.a.a("Setting up intercom")
            registerIntercom()
            a_2.a.a("Wait for registration success")
            OkResultFlow(intercomAuthRepository.registrationResults()).first()
            a_2.a.a("Wait for incoming call received")
            IncomingReceivedFlow(callRepository.callStates()).first()
            showIncomingCall()
            a_2.a.a("stopSelf")
            stopSelf()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    private suspend fun registerIntercom() {
        val result = sipRepository.register()
        // A null result leaves the stored registration untouched.
        if (result != null) {
            intercomAuthRepository.updateRegistration(result.code, result.text, result.extra)
        }
    }

    private suspend fun showIncomingCall() {
        a_2.a.a("showIncomingCall")
        // No second handoff happens while a notification is already shown. The running service
        // starts only if a fresh registration returns a result.
        if (notificationRepository.isShowing()) return

        val result = sipRepository.register()
        if (result != null) {
            IntercomCallRunningService.startService(
                context = applicationContext,
                isForeground = true,
            )
        }
    }
}
