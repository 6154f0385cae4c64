/*
 * Wraps NsdManager's callback-based discovery and resolve APIs as cold flows and chains them in
 * discoverAndResolve. Each flow registers its listener only when collected and forwards every
 * callback as an event through trySend. Discovery is collected until the first found service. That
 * service's NsdServiceInfo is then passed to a resolve flow, which is collected until the first
 * successful resolution.
 */
package app.nsd

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import logging.Logger

class NsdDiscoverer(private val manager: NsdManager) {
    /**
     * Discovery starts only once a collector subscribes. awaitClose keeps the flow open and stops
     * discovery with the same listener when the collector cancels, as happens when first()
     * returns.
     */
    private fun discoverServices(serviceType: String) = callbackFlow<DiscoveryEvent> {
        val listener = object : NsdManager.DiscoveryListener {
            override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) {
                trySend(DiscoveryEvent.StartFailed(serviceType, errorCode))
            }

            override fun onStopDiscoveryFailed(serviceType: String, errorCode: Int) {
                trySend(DiscoveryEvent.StopFailed(serviceType, errorCode))
            }

            override fun onDiscoveryStarted(serviceType: String) {
                trySend(DiscoveryEvent.Started(serviceType))
            }

            override fun onDiscoveryStopped(serviceType: String) {
                trySend(DiscoveryEvent.Stopped(serviceType))
            }

            override fun onServiceFound(service: NsdServiceInfo) {
                trySend(DiscoveryEvent.ServiceFound(service))
            }

            override fun onServiceLost(service: NsdServiceInfo) {
                trySend(DiscoveryEvent.ServiceLost(service))
            }
        }

        manager.discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, listener)

        awaitClose {
            manager.stopServiceDiscovery(listener)
        }
    }

    /**
     * Emits ResolveFailed or ServiceResolved events, and closing the flow only writes a log line.
     */
    private fun resolveService(service: NsdServiceInfo) = callbackFlow<Any> {
        val listener = object : NsdManager.ResolveListener {
            override fun onResolveFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {
                trySend(ResolveFailed(serviceInfo, errorCode))
            }

            override fun onServiceResolved(serviceInfo: NsdServiceInfo) {
                trySend(ServiceResolved(serviceInfo))
            }
        }

        manager.resolveService(service, listener)

        awaitClose {
            Logger.log("Close resolve listener")
        }
    }

    /** Waits for the first service of the given type to be found and then for it to be resolved. */
    suspend fun discoverAndResolve(serviceType: String): NsdServiceInfo {
        // Start or stop failures are logged but filtered out, so a failure leaves this waiting
        // rather than throwing. The cast holds because only ServiceFound passes the filter.
        val discoveredService =
            discoverServices(serviceType)
                .onEach { Logger.log("Service discovery event: $it") }
                .filter { it is DiscoveryEvent.ServiceFound }
                .first() as DiscoveryEvent.ServiceFound

        // A ResolveFailed event is likewise logged and skipped, so only ServiceResolved ends the
        // wait.
        val resolvedService =
            resolveService(discoveredService.service)
                .onEach { Logger.log("Service resolve event: $it") }
                .filter { it is ServiceResolved }
                .first() as ServiceResolved

        return resolvedService.serviceInfo
    }
}
