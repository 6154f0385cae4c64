// Stand-in for the intercom's SIP side: the SIP server of the intercom's domain (registrar) and the
// door station that calls the app through it. Plain SIP text over UDP on loopback, only what the
// app's calls use: REGISTER is challenged (digest, realm "intercom") and answered 200 OK for the one
// account it knows (403 otherwise; Expires 0 removes the registration); ring() sends an INVITE to
// the registered app, or holds it until the app registers (as a call announced by push is); the
// app answers (200, acknowledged here) or declines it; BYE and CANCEL end a call from either side;
// an INVITE from the app is answered at once, as a door station does; INFO carries the DTMF digit
// that the app sends to open a lock. Start it alone with main() (see stubs/README.md).
package standin.sip

import java.io.Closeable
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketAddress
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue

class SipPeerStandIn(
    private val user: String,
    private val password: String,
    port: Int = 0,
) : Closeable {

    private val socket = DatagramSocket(InetSocketAddress(InetAddress.getLoopbackAddress(), port))
    private val nonce = UUID.randomUUID().toString()
    private var registered: SocketAddress? = null
    private var pendingCaller: String? = null

    /** The call in progress: our INVITE to the app, or the app's INVITE and our answer. */
    private var invite: String? = null
    private var answer: String? = null
    private var established = false

    /** Each request from the app: its method, and for INFO the body's Signal, e.g. "INFO 1". */
    val received = LinkedBlockingQueue<String>()

    /** The status of each answer the app gives to an INVITE from here (180, 200, 603...). */
    val answers = LinkedBlockingQueue<Int>()

    val port: Int get() = socket.localPort

    init {
        Thread(::serve, "sip-stand-in").apply { isDaemon = true }.start()
    }

    /** The door station calls the app (display name [caller]). */
    @Synchronized
    fun ring(caller: String = "Door") {
        val to = registered
        if (to == null) {
            pendingCaller = caller
            return
        }
        val tag = UUID.randomUUID().toString().take(8)
        val request = listOf(
            "INVITE sip:$user@app SIP/2.0",
            "Via: SIP/2.0/UDP 127.0.0.1:$port;branch=z9hG4bK${UUID.randomUUID()}",
            "From: \"$caller\" <sip:door@intercom>;tag=$tag",
            "To: <sip:$user@intercom>",
            "Call-ID: ${UUID.randomUUID()}",
            "CSeq: 1 INVITE",
            "Contact: <sip:door@127.0.0.1:$port>",
        )
        invite = request.joinToString("\r\n")
        answer = null
        established = false
        send(to, request)
    }

    /** The door station ends the call: BYE once answered, CANCEL while it rings. */
    @Synchronized
    fun hangUp() {
        val request = invite?.let(::lines) ?: return
        val to = registered ?: return
        val cseq = header(request, "CSeq")!!.substringBefore(' ')
        if (established) {
            val appTo = header(lines(answer!!), "To")!!
            send(to, listOf(
                "BYE sip:$user@app SIP/2.0",
                "Via: SIP/2.0/UDP 127.0.0.1:$port;branch=z9hG4bK${UUID.randomUUID()}",
                "From: ${header(request, "From")}",
                "To: $appTo",
                "Call-ID: ${header(request, "Call-ID")}",
                "CSeq: ${cseq.toInt() + 1} BYE",
            ))
        } else {
            send(to, listOf("CANCEL sip:$user@app SIP/2.0") + request.drop(1).filter { !it.startsWith("CSeq") && !it.startsWith("Contact") } +
                "CSeq: $cseq CANCEL")
        }
        invite = null
    }

    private fun serve() {
        val buffer = ByteArray(8192)
        while (!socket.isClosed) {
            val packet = DatagramPacket(buffer, buffer.size)
            try {
                socket.receive(packet)
            } catch (e: Exception) {
                return
            }
            handle(String(packet.data, 0, packet.length), packet.socketAddress)
        }
    }

    @Synchronized
    private fun handle(text: String, from: SocketAddress) {
        val message = lines(text.substringBefore("\r\n\r\n"))
        val body = text.substringAfter("\r\n\r\n", "")
        val start = message[0]
        if (start.startsWith("SIP/2.0")) {
            answered(message, start.split(' ')[1].toInt(), from)
            return
        }
        val method = start.substringBefore(' ')
        received.add(if (method == "INFO") "INFO ${body.substringAfter("Signal=").substringBefore("\r\n")}" else method)
        when (method) {
            "REGISTER" -> register(message, from)
            "INVITE" -> {
                invite = null
                reply(from, message, "100 Trying")
                reply(from, message, "200 OK", toTag = "door", extra = listOf("Contact: <sip:door@127.0.0.1:$port>"))
            }
            "ACK" -> established = true
            "BYE", "INFO" -> {
                reply(from, message, "200 OK")
                if (method == "BYE") {
                    invite = null
                    established = false
                }
            }
            "CANCEL" -> {
                reply(from, message, "200 OK")
                invite = null
            }
            else -> reply(from, message, "200 OK")
        }
    }

    private fun register(message: List<String>, from: SocketAddress) {
        val authorization = header(message, "Authorization")
        when {
            authorization == null -> reply(
                from, message, "401 Unauthorized",
                extra = listOf("WWW-Authenticate: Digest realm=\"intercom\", nonce=\"$nonce\", algorithm=MD5"),
            )
            authorization == expected(authorization) -> {
                val expires = header(message, "Expires")?.toInt() ?: 3600
                registered = if (expires > 0) from else null
                reply(from, message, "200 OK", extra = listOfNotNull(header(message, "Contact")?.let { "Contact: $it" }, "Expires: $expires"))
                pendingCaller?.takeIf { registered != null }?.let {
                    pendingCaller = null
                    ring(it)
                }
            }
            else -> reply(from, message, "403 Forbidden")
        }
    }

    /** The Authorization the account's password gives for the uri in [authorization]. */
    private fun expected(authorization: String): String {
        fun param(name: String) = Regex("""$name="([^"]*)"""").find(authorization)?.groupValues?.get(1) ?: ""
        val uri = param("uri")
        val response = md5("${md5("$user:intercom:$password")}:$nonce:${md5("REGISTER:$uri")}")
        return """Digest username="$user", realm="intercom", nonce="$nonce", uri="$uri", response="$response", algorithm=MD5"""
    }

    private fun answered(message: List<String>, status: Int, from: SocketAddress) {
        val request = invite?.let(::lines) ?: return
        if (header(message, "Call-ID") != header(request, "Call-ID") || !header(message, "CSeq")!!.endsWith("INVITE")) return
        answers.add(status)
        if (status >= 200) {
            answer = message.joinToString("\r\n")
            send(from, listOf(
                "ACK sip:$user@app SIP/2.0",
                "Via: SIP/2.0/UDP 127.0.0.1:$port;branch=z9hG4bK${UUID.randomUUID()}",
                "From: ${header(request, "From")}",
                "To: ${header(message, "To")}",
                "Call-ID: ${header(request, "Call-ID")}",
                "CSeq: ${header(request, "CSeq")!!.substringBefore(' ')} ACK",
            ))
            if (status == 200) established = true else invite = null
        }
    }

    private fun reply(to: SocketAddress, request: List<String>, status: String, toTag: String? = null, extra: List<String> = emptyList()) {
        val copied = listOf("Via", "From", "To", "Call-ID", "CSeq").map { name ->
            val value = header(request, name)!!
            "$name: " + if (name == "To" && toTag != null && !value.contains(";tag=")) "$value;tag=$toTag" else value
        }
        send(to, listOf("SIP/2.0 $status") + copied + extra)
    }

    private fun send(to: SocketAddress, lines: List<String>) {
        val data = (lines.joinToString("\r\n") + "\r\nContent-Length: 0\r\n\r\n").toByteArray()
        socket.send(DatagramPacket(data, data.size, to))
    }

    private fun lines(text: String) = text.split("\r\n")

    private fun header(lines: List<String>, name: String) =
        lines.firstOrNull { it.substringBefore(':').trim().equals(name, ignoreCase = true) }?.substringAfter(':')?.trim()

    private fun md5(text: String) = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    override fun close() = socket.close()

    companion object {
        /**
         * Arguments: SIP number, password, port. Then each line typed is a command: "ring" (the
         * door station calls), "bye" (it hangs up).
         */
        @JvmStatic
        fun main(args: Array<String>) {
            val standIn = SipPeerStandIn(args[0], args[1], args[2].toInt())
            println("SIP stand-in on udp://127.0.0.1:${standIn.port} (type ring or bye)")
            generateSequence(::readLine).forEach {
                when (it.trim()) {
                    "ring" -> standIn.ring()
                    "bye" -> standIn.hangUp()
                }
            }
        }
    }
}
