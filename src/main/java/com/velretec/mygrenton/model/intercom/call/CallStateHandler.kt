/*
 * Drives the running call service from call states: an incoming call starts the ringtone, a
 * release or an error tears the service down, and running streams refresh the foreground
 * notification. Every other state is ignored.
 */
package com.velretec.mygrenton.model.intercom.call

import call.CallState
import hj.o_2
import kotlinx.coroutines.flow.FlowCollector

internal class CallStateHandler(
    private val service: IntercomCallRunningService,
) : FlowCollector<CallState> {
    /**
     * Collecting a flow with this handler sends every emitted state here.
     */
    override suspend fun emit(value: CallState) {
        handleCallState(value)
    }

    suspend fun handleCallState(callState: CallState) {
        when (callState) {
            CallState.IncomingReceived -> {
                service.ringtoneRepository.startRinging()
            }
            CallState.Released -> {
                service.callRepository
                    .activeStreams()
                    .let { o_2.L(it) }
                    .let { android.support.v4.media.session.b_2.a(it) }
                service.notificationRepository.cancelNotification()
                service.ringtoneRepository.stopRinging()
                service.stopSelf()
            }
            // This is the same teardown as release, but without the step on the active streams.
            CallState.Error -> {
                service.notificationRepository.cancelNotification()
                service.ringtoneRepository.stopRinging()
                service.stopSelf()
            }
            CallState.StreamsRunning -> {
                // The state is StreamsRunning here, so the rebuilt foreground notification is the
                // active one rather than the incoming one.
                service.updateForegroundNotification()
                service.notificationRepository.updateStreams()
            }
            else -> {
            }
        }
    }
}
