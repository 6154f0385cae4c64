/*
 * Static checks for IPv4 text and port numbers; a port must be 1 to 65535, so 0 and 65536 both
 * fail.
 */
package app.core

abstract class IpAddressValidator {

    companion object {
        fun isValidIpv4(ipAddress: String): Boolean {
            // Each octet allows 0 to 255 and may have leading zeros, such as "010", and the
            // anchors make the pattern cover the whole string.
            val ipAddressRegex = """\A(25[0-5]|2[0-4]\d|[0-1]?\d?\d)(\.(25[0-5]|2[0-4]\d|[0-1]?\d?\d)){3}\z""".toRegex()
            return ipAddressRegex.matches(ipAddress)
        }

        fun isValidPortNumber(port: Int): Boolean {
            return port in 1..65535
        }

        fun isValidPortString(port: String): Boolean {
            val portRegex = """\d+""".toRegex()
            return portRegex.matches(port) && (port.toIntOrNull()?.let { isValidPortNumber(it) } ?: false)
        }
    }
}
