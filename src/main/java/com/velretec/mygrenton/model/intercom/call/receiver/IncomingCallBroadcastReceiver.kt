/*
 * Receives phone state broadcasts and logs the state read from TelephonyManager.EXTRA_STATE. No
 * branch acts on any state, including off-hook.
 */
package com.velretec.mygrenton.model.intercom.call.receiver

import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import intercom.CallRepository
import javax.inject.Inject
import receivers.ReceiverBase
import logging.Logger

class IncomingCallBroadcastReceiver : ReceiverBase() {

    @Inject
    lateinit var callRepository: CallRepository

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        // If the extra is absent, this is null, the log shows "null", and the off-hook comparison
        // is false.
        val callState = intent.getStringExtra(TelephonyManager.EXTRA_STATE)
        Logger.tree.info("onReceive $callState")

        if (callState == TelephonyManager.EXTRA_STATE_OFFHOOK) {
            // Nothing to do when the call goes off-hook.
        }
    }
}
