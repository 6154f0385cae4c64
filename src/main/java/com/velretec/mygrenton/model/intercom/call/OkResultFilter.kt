/*
 * Forwards only RegistrationStatus.Ok to the wrapped collector and drops every other status, so
 * failures never reach a waiting first().
 */
package com.velretec.mygrenton.model.intercom.call

import kotlinx.coroutines.flow.FlowCollector
import sip.RegistrationStatus

internal class OkResultFilter(
    private val collector: FlowCollector<RegistrationStatus>,
) : FlowCollector<RegistrationStatus> {
    override suspend fun emit(value: RegistrationStatus) {
        if (value == RegistrationStatus.Ok) collector.emit(value)
    }
}
