/*
 * Holds RTSP headers in a hash map, one value per exact-case name, and renders them as
 * CRLF-terminated "name: value" lines in unspecified order.
 */
package http

internal class RtspHeaders {
    private val headerMap: HashMap<String, String> = HashMap()

    operator fun get(name: String) = headerMap[name]

    fun serialize(): String {
        return headerMap.entries
            .map { (key, value) -> "$key: $value" }
            .joinToString(separator = "\r\n", postfix = "\r\n")
    }

    fun put(name: String, value: String) {
        headerMap[name] = value
    }
}
