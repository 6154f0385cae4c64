/*
 * Gets a host address string for a service type by handing an mDNS lookup and an NSD lookup to
 * waitForFirstResult.
 */
package app.nsd

import app.firstresult.waitForFirstResult

class ServiceResolver(private val networkServiceDirectoryRepository: NsdDiscoverer, private val jmdnsRepository: JmdnsRepository) {
    /**
     * The call uses a 15000 ms timeout, and its result is cast to String?; the JmDNS lookup yields
     * null if no service is returned.
     */
    suspend fun resolveHostAddress(serviceName: String): String? = waitForFirstResult(*arrayOf<suspend () -> String?>({
        val jmdns = jmdnsRepository.findFirstService(serviceName)
        jmdns?.hostAddress
    }, {
        // NSD
        networkServiceDirectoryRepository.discoverAndResolve(serviceName).host.hostAddress
    }), timeout = 15000L) as String?
}
