/*
 * Lets OkHttp reach one host at an IP address found elsewhere instead of through DNS. Any other
 * hostname, and this one when discoveredIp is null, goes to Dns.SYSTEM.
 */
package app.network

import logging.Logger
import java.net.InetAddress
import okhttp3.Dns

class OverrideDnsResolver(
    private val urlToHandleManually: String,
    private val discoveredIp: String?,
) : Dns {

    override fun lookup(hostname: String): List<InetAddress> {
        // The name must equal urlToHandleManually exactly; any other spelling goes through normal
        // DNS.
        return if (hostname == urlToHandleManually && discoveredIp != null) {
            Logger.info("Using discovered IP address: $discoveredIp for host: $hostname")
            try {
                InetAddress.getAllByName(discoveredIp).toList()
            } catch (e: Exception) {
                Logger.error(e)
                Dns.SYSTEM.lookup(hostname)
            }
        } else {
            Dns.SYSTEM.lookup(hostname)
        }
    }
}
