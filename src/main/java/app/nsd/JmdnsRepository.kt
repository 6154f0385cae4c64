/*
 * Finds an mDNS service of a given type by polling a JmDNS instance bound to the device's Wi‑Fi
 * IPv4 address. While polling it holds a Wi‑Fi multicast lock, and it returns the first service
 * listed.
 */
package app.nsd

import android.net.wifi.WifiManager
import logging.Logger
import javax.jmdns.JmDNS
import javax.jmdns.ServiceInfo
import java.net.InetAddress
import java.net.UnknownHostException
import kotlinx.coroutines.delay

class JmdnsRepository(private val wifiManager: WifiManager) {
    private fun getDeviceIpAddress(wifiManager: WifiManager): InetAddress? {
        return try {
            // This code is for IPv4, adjust accordingly for IPv6
            val wifiInfo = wifiManager.connectionInfo
            val ipAddress = wifiInfo.ipAddress
            // The int holds the address with its lowest byte first, so 0x0100A8C0 becomes the
            // bytes 192, 168, 0, 1 in network order.
            val ipBytes = byteArrayOf(
                (ipAddress and 0xff).toByte(),
                (ipAddress shr 8 and 0xff).toByte(),
                (ipAddress shr 16 and 0xff).toByte(),
                (ipAddress shr 24 and 0xff).toByte()
            )
            InetAddress.getByAddress(ipBytes)
        } catch (ex: UnknownHostException) {
            Logger.error("getDeviceIpAddress Error: " + ex.message)
            null
        }
    }

    suspend fun findFirstService(serviceType: String): ServiceInfo? {
        var lock: WifiManager.MulticastLock? = null

        try {
            val address = getDeviceIpAddress(wifiManager)
            // Without this lock the Wi‑Fi stack may filter out incoming multicast, so mDNS answers
            // would not arrive; the finally block releases it on return, on an exception or on
            // cancellation.
            lock = wifiManager.createMulticastLock(JmdnsRepository::class.java.name)?.apply {
                setReferenceCounted(true)
                acquire()
            }
            val jmdns = JmDNS.create(address)
            Logger.debug("JmDNS host ${jmdns.hostName}")
            // Poll until at least one service of the type is listed
            do {
                // The type gets ".local." appended, so callers pass a bare type such as
                // "_http._tcp".
                val services = jmdns.list("$serviceType.local.")
                Logger.debug("JmDNS found services: ${services.size}")
                services.firstOrNull().let { first ->
                    if (first != null) {
                        Logger.debug("JmDNS service: ${first.qualifiedName}")
                        return first
                    }
                }
                // This delay is the loop's only suspension point, so cancellation from outside can
                // end the search; otherwise it polls every 5 s with no limit.
                delay(5000L)
            } while (true)
        } finally {
            lock?.release()
        }
    }
}
