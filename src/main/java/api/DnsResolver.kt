package api

import java.net.Inet4Address
import java.net.InetAddress
import okhttp3.Dns

/**
 * The system's lookup with the IPv4 addresses first, so that a connection tries them before any
 * IPv6 address.
 */
object DnsResolver : Dns {
    override fun lookup(hostname: String): List<InetAddress> =
        Dns.SYSTEM.lookup(hostname).sortedBy { it !is Inet4Address }
}
