/*
 * Wraps a registration status flow so that collectors see only Ok. The preparation service calls
 * first() on it to suspend until registration succeeds.
 */
package com.velretec.mygrenton.model.intercom.call

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import sip.RegistrationStatus

internal class OkResultFlow(
    private val upstream: Flow<RegistrationStatus>,
) : Flow<RegistrationStatus> {
    override suspend fun collect(collector: FlowCollector<RegistrationStatus>) {
        OkResultFilter(collector)
            .let { upstream.collect(it) }
    }
}
