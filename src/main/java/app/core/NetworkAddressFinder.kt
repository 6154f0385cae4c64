/*
 * Returns the first IPv4 address that is not loopback, searching every network interface in
 * enumeration order.
 */
package app.core

import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface

abstract class NetworkAddressFinder {

    companion object {

        fun findLocalIpv4Address(): InetAddress {
            return NetworkInterface.getNetworkInterfaces()
                .toList()
                .flatMap { networkInterface -> networkInterface.inetAddresses.toList() }
                .firstOrNull { address -> address is Inet4Address && !address.isLoopbackAddress }!!
        }
    }
}
