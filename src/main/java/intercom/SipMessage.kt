package intercom

import java.security.MessageDigest

/**
 * One SIP request or response as text (RFC 3261 framing): a start line, headers, a body.
 */
class SipMessage(
    val startLine: String,
    val headers: List<Pair<String, String>>,
    val body: String = "",
) {
    val isRequest: Boolean get() = !startLine.startsWith("SIP/2.0")

    /** The request's method, or for a response the method of the request it answers. */
    val method: String
        get() = if (isRequest) startLine.substringBefore(' ') else header("CSeq")!!.substringAfter(' ')

    val status: Int get() = startLine.split(' ')[1].toInt()

    val branch: String get() = header("Via")!!.substringAfter("branch=").substringBefore(';')

    fun header(name: String): String? = headers.firstOrNull { it.first.equals(name, ignoreCase = true) }?.second

    /** The response to this request: its Via, From, To (with toTag when it has none), Call-ID and CSeq. */
    fun response(status: Int, reason: String, toTag: String? = null, extra: List<Pair<String, String>> = emptyList(), body: String = ""): SipMessage {
        val to = header("To")!!.let { if (toTag != null && !it.contains(";tag=")) "$it;tag=$toTag" else it }
        val copied = headers.filter { it.first.equals("Via", ignoreCase = true) } + listOf("From").map { it to header(it)!! } + ("To" to to) + listOf("Call-ID", "CSeq").map { it to header(it)!! }
        return SipMessage("SIP/2.0 $status $reason", copied + extra, body)
    }

    override fun toString(): String = buildString {
        append(startLine).append("\r\n")
        headers.filterNot { it.first.equals("Content-Length", ignoreCase = true) }
            .forEach { append(it.first).append(": ").append(it.second).append("\r\n") }
        append("Content-Length: ").append(body.toByteArray().size).append("\r\n\r\n")
        append(body)
    }

    companion object {
        fun parse(text: String): SipMessage {
            val head = text.substringBefore("\r\n\r\n")
            val lines = head.split("\r\n")
            val headers = lines.drop(1).filter { it.contains(':') }
                .map { it.substringBefore(':').trim() to it.substringAfter(':').trim() }
            return SipMessage(lines[0], headers, text.substringAfter("\r\n\r\n", ""))
        }

        /** The user part of a From or To value: "Door" <sip:100@home>;tag=1 gives 100. */
        fun user(address: String): String = address.substringAfter("sip:").substringBefore('@').substringBefore('>')

        /** The quoted display name of a From or To value, if any. */
        fun displayName(address: String): String? =
            address.substringBefore('<', "").trim().removeSurrounding("\"").takeIf { it.isNotEmpty() }

        /** The tag parameter of a From or To value. */
        fun tag(address: String): String? = address.substringAfter(";tag=", "").substringBefore(';').takeIf { it.isNotEmpty() }

        /** The Authorization value for a WWW-Authenticate digest challenge (RFC 2617, no qop). */
        fun digest(challenge: String, method: String, uri: String, username: String, password: String): String {
            fun param(name: String) = Regex("""$name="([^"]*)"""").find(challenge)?.groupValues?.get(1) ?: ""
            val realm = param("realm")
            val nonce = param("nonce")
            val response = md5("${md5("$username:$realm:$password")}:$nonce:${md5("$method:$uri")}")
            return """Digest username="$username", realm="$realm", nonce="$nonce", uri="$uri", response="$response", algorithm=MD5"""
        }

        private fun md5(text: String): String =
            MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
