/*
 * Wraps an Android Uri for an RTSP address: parse rejects any other scheme, and the accessors
 * supply host, port (554 when none is given) and user info.
 */
package http

import android.net.Uri

internal class RtspUrl(private val uri: Uri) {
    companion object {
        fun parse(url: String): RtspUrl {
            val parsed = Uri.parse(url).normalizeScheme()
            if (parsed.scheme != "rtsp") {
                throw IllegalArgumentException("Expected RTSP scheme in url, got ${parsed.scheme}")
            }

            // The scheme is checked in normalized lowercase form, but the unnormalized Uri is
            // stored.
            return RtspUrl(Uri.parse(url))
        }
    }

    val host: String
        get() = uri.host!!

    val port: Int
        get() = if (uri.port > -1) {
            uri.port
        } else {
            554
        }

    val userInfo: String?
        get() = uri.userInfo

    override fun toString(): String {
        return uri.toString()
    }
}
