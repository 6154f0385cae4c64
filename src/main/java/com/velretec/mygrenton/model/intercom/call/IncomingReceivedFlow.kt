/*
 * Wraps a call state flow so that collectors see only IncomingReceived. Calling first() on it
 * suspends until an IncomingReceived state is emitted.
 */
package com.velretec.mygrenton.model.intercom.call

import call.CallState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class IncomingReceivedFlow(
    private val upstream: Flow<CallState>,
) : Flow<CallState> {
    override suspend fun collect(collector: FlowCollector<CallState>) {
        IncomingReceivedFilter(collector)
            .let { upstream.collect(it) }
    }
}
