package intercom

import java.io.Closeable
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withTimeoutOrNull
import logging.Logger

/**
 * SIP over UDP: one socket sends the requests and responses, and each request that arrives goes to
 * onRequest. A request sent with [request] is repeated every half second until something answers
 * (up to 4 s), and then waited on until its final answer.
 */
class SipTransport(private val onRequest: (SipMessage, InetSocketAddress) -> Unit) : Closeable {

    private val socket = DatagramSocket()
    private val sender = Executors.newSingleThreadExecutor()
    private val transactions = ConcurrentHashMap<String, Channel<SipMessage>>()

    init {
        Thread(::receive, "sip-transport").apply { isDaemon = true }.start()
    }

    /** This device's address on the way to [to], with the port that answers come back to. */
    fun localAddress(to: InetSocketAddress): String =
        DatagramSocket().use { probe ->
            probe.connect(to)
            "${probe.localAddress.hostAddress}:${socket.localPort}"
        }

    fun send(message: SipMessage, to: InetSocketAddress) {
        val data = message.toString().toByteArray()
        sender.execute {
            try {
                socket.send(DatagramPacket(data, data.size, to))
            } catch (e: Exception) {
                Logger.w(e)
            }
        }
    }

    /**
     * Sends the request and returns its final response; each provisional one (1xx) goes to
     * onProvisional. Null when nothing answers.
     */
    suspend fun request(
        message: SipMessage,
        to: InetSocketAddress,
        onProvisional: (SipMessage) -> Unit = {},
    ): SipMessage? {
        val key = "${message.branch} ${message.method}"
        val answers = Channel<SipMessage>(Channel.UNLIMITED)
        transactions[key] = answers
        try {
            var answer: SipMessage? = null
            var tries = 0
            while (answer == null && tries++ < RETRANSMISSIONS) {
                send(message, to)
                answer = withTimeoutOrNull(RETRANSMIT_INTERVAL_MS) { answers.receive() }
            }
            while (answer != null && answer.status < 200) {
                onProvisional(answer)
                answer = answers.receive()
            }
            return answer
        } finally {
            transactions.remove(key)
        }
    }

    private fun receive() {
        val buffer = ByteArray(8192)
        while (!socket.isClosed) {
            val packet = DatagramPacket(buffer, buffer.size)
            try {
                socket.receive(packet)
            } catch (e: Exception) {
                return
            }
            val message = try {
                SipMessage.parse(String(packet.data, 0, packet.length))
            } catch (e: Exception) {
                Logger.w(e)
                continue
            }
            if (message.isRequest) {
                onRequest(message, packet.socketAddress as InetSocketAddress)
            } else {
                transactions["${message.branch} ${message.method}"]?.trySend(message)
            }
        }
    }

    override fun close() {
        socket.close()
        sender.shutdown()
    }

    private companion object {
        const val RETRANSMISSIONS = 8
        const val RETRANSMIT_INTERVAL_MS = 500L
    }
}
