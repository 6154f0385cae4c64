/*
 * Passes only IncomingReceived states on to the wrapped collector and silently drops every other
 * state.
 */
package com.velretec.mygrenton.model.intercom.call

import call.CallState
import kotlinx.coroutines.flow.FlowCollector

internal class IncomingReceivedFilter(
    private val collector: FlowCollector<CallState>,
) : FlowCollector<CallState> {
    override suspend fun emit(value: CallState) {
        if (value == CallState.IncomingReceived) collector.emit(value)
    }
}
