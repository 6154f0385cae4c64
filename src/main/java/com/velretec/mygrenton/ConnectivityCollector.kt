/*
 * Reacts to each value of a Boolean connectivity flow. False is ignored. Every true value reruns
 * push manager init, the application's suspend hook and then the remote feature flag sync, in that
 * order, so each reconnection repeats all three.
 */
package com.velretec.mygrenton

import kotlinx.coroutines.flow.FlowCollector

internal class ConnectivityCollector(
    private val application: MyVelretecApplication,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        handleConnectivity(
            isConnected = value,
        )
    }

    private suspend fun handleConnectivity(isConnected: Boolean) {
        if (isConnected.not()) {
            return
        }

        application.awsPushManager.init()
        application.noopSuspend()
        application.featureFlagRepository.syncFromRemote()
    }
}
