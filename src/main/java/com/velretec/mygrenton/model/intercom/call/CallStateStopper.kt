/*
 * Silences the ringtone whenever the preparation service sees a call released, ended or failed. It
 * leaves the service running and ignores every other state.
 */
package com.velretec.mygrenton.model.intercom.call

import call.CallState
import kotlinx.coroutines.flow.FlowCollector

internal class CallStateStopper(
    private val service: IntercomCallPreparationService,
) : FlowCollector<CallState> {
    override suspend fun emit(value: CallState) {
        handleCallState(value)
    }

    suspend fun handleCallState(callState: CallState) {
        when (callState) {
            CallState.Released, CallState.End, CallState.Error -> {
                service.ringtoneRepository.stopRinging()
            }
            else -> {
            }
        }
    }
}
