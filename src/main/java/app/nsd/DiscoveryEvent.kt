/*
 * Sealed set of service discovery outcomes: start and stop results carrying the service type and,
 * on failure, an integer error code, plus found or lost services carrying their NsdServiceInfo.
 */
package app.nsd

import android.net.nsd.NsdServiceInfo

sealed class DiscoveryEvent {
    data class Started(val serviceType: String) : DiscoveryEvent()
    data class Stopped(val serviceType: String) : DiscoveryEvent()
    data class StartFailed(val serviceType: String, val errorCode: Int) : DiscoveryEvent()
    data class StopFailed(val serviceType: String, val errorCode: Int) : DiscoveryEvent()
    data class ServiceFound(val service: NsdServiceInfo) : DiscoveryEvent()
    data class ServiceLost(val service: NsdServiceInfo) : DiscoveryEvent()
}
