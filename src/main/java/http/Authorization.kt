/*
 * Builds the value of an RTSP Authorization header from a server's WWW-Authenticate challenge and
 * the caller's credentials. create reads the challenge scheme and its comma-separated parameters,
 * then returns a Basic or Digest variant, or null when the header is absent or the scheme is
 * neither. Each variant's toHeader renders the final text; the Digest one hashes with MD5 through
 * the shared md5Hex helper.
 */
package http

import android.util.Base64
import rtsp.UserInfo
import java.security.MessageDigest

internal sealed class Authorization {
    companion object {
        fun create(response: Response, userInfo: UserInfo): Authorization? {
            val wwwAuthenticateString = response.headers.get("WWW-Authenticate")
                ?: return null

            val parts = wwwAuthenticateString.split(" ", limit = 2)
            val method = parts[0]
            val hashMapString = parts.getOrNull(1)
            // The parameters are processed in reverse so that, for a repeated key, the first
            // occurrence is written last and wins; for example realm="a", realm="b" yields realm
            // a.
            val list = hashMapString?.split(", ")?.asReversed() ?: emptyList()
            val header = HashMap<String, String>()
            for (item in list) {
                // Quotes are removed anywhere in the item, including inside the value.
                val noQuotes = item.replace("\"", "")
                // An item without "=" leaves only one part, so the destructuring throws; limit 2
                // keeps any "=" that appears inside the value.
                val (key, value) = noQuotes.split("=", limit = 2)
                header[key] = value
            }

            return when (method) {
                "Basic" -> {
                    BasicAuthorization(userInfo.user, userInfo.password)
                }
                "Digest" -> {
                    // A challenge missing realm or nonce is still answered, with an empty string
                    // in its place.
                    val digestRealm = header["realm"] ?: ""
                    val digestNonce = header["nonce"] ?: ""

                    DigestAuthorization(
                        response.request.method.methodName,
                        response.request.url.toString(),
                        userInfo.user,
                        userInfo.password,
                        digestRealm,
                        digestNonce
                    )
                }
                else -> return null
            }
        }

        private fun toHex(b: Byte): String {
            return "%02x".format(b)
        }
    }

    abstract fun toHeader(): String

    protected fun md5Hex(s: String): String {
        val bytes = MessageDigest.getInstance("MD5").digest(s.toByteArray())
        // Each byte becomes two lowercase hex digits, so a 16-byte digest gives 32 characters;
        // byte -1 formats as "ff".
        return bytes.joinToString(separator = "") { toHex(it) }
    }

    class DigestAuthorization(
        private val method: String,
        private val uri: String,
        private val username: String,
        private val password: String,
        private val realm: String,
        private val nonce: String
    ) :
        Authorization() {
        override fun toHeader(): String {
            // The response value is MD5(HA1:nonce:HA2), the Digest scheme without qop, so no
            // cnonce or nc is sent.
            val ha1 = md5Hex("$username:$realm:$password")
            val ha2 = md5Hex("$method:$uri")
            val response = md5Hex("$ha1:$nonce:$ha2")

            return "Digest " +
                    "username=\"$username\", " +
                    "realm=\"$realm\", " +
                    "nonce=\"$nonce\", " +
                    "uri=\"$uri\", " +
                    "response=\"$response\""
        }
    }

    class BasicAuthorization(private val username: String, private val password: String) :
        Authorization() {
        override fun toHeader(): String {
            // NO_WRAP keeps the encoded credentials on one line so they fit in a single header
            // value.
            val encoded = Base64.encodeToString(
                "$username:$password".toByteArray(),
                Base64.NO_WRAP
            )
            return "Basic $encoded"
        }
    }
}
