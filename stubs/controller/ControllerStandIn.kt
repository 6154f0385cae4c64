// Stand-in for the home controller's command port (the old protocol, ServerType.OBJECT_MANAGER):
// AES-encrypted UDP frames "type:counter:session:content" on loopback. It keeps attribute values in
// memory, answers reads ({a,b} and clientRegister) and commands (OBJ:set(i, v), setVar("x", v)),
// and reports changed values to registered clients. Key and IV are the interface's encryption
// settings. Start it alone with main() (see stubs/README.md).
package standin.controller

import java.io.Closeable
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketAddress
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class ControllerStandIn(
    private val key: ByteArray,
    private val iv: ByteArray,
    port: Int = 0,
) : Closeable {

    private class Registration(val address: SocketAddress, val session: String, val attributes: List<String>)

    private val socket = DatagramSocket(InetSocketAddress(InetAddress.getLoopbackAddress(), port))
    private val registrations = CopyOnWriteArrayList<Registration>()
    private var counter = 0

    /** Attribute values by the name the app reads them with: "DIM02:get(0)", or a variable name. */
    val values = ConcurrentHashMap<String, String>()

    /** Every content received, in order. */
    val received = LinkedBlockingQueue<String>()

    val port: Int get() = socket.localPort

    init {
        Thread(::serve, "controller-stand-in").apply { isDaemon = true }.start()
    }

    private fun cipher(mode: Int) = Cipher.getInstance("AES/CBC/PKCS5Padding").also {
        it.init(mode, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
    }

    private fun serve() {
        val buffer = ByteArray(2048)
        while (!socket.isClosed) {
            val packet = DatagramPacket(buffer, buffer.size)
            try {
                socket.receive(packet)
            } catch (e: Exception) {
                return
            }
            val frame = try {
                String(cipher(Cipher.DECRYPT_MODE).doFinal(packet.data.copyOf(packet.length)))
            } catch (e: Exception) {
                continue // not encrypted with this controller's key: no answer
            }
            handle(frame, packet.socketAddress)
        }
    }

    private fun handle(frame: String, from: SocketAddress) {
        val parts = frame.split(":", limit = 4)
        if (parts.size < 3) return
        val session = parts[2]
        val content = parts.getOrNull(3)
        if (content == null) {
            send(from, session, null) // check alive
            return
        }
        received.add(content)
        val register = Regex("""clientRegister\("[^"]*", \{(.*)}\)""").matchEntire(content)
        val set = Regex("""([A-Za-z0-9_]+):set\((\w+), (.*)\)""").matchEntire(content)
        val setVar = Regex("""setVar\("([^"]+)", (.*)\)""").matchEntire(content)
        when {
            register != null -> {
                val names = register.groupValues[1].split(",")
                registrations.add(Registration(from, session, names))
                send(from, session, read(names))
            }
            content.startsWith("{") && content.endsWith("}") ->
                send(from, session, read(content.removeSurrounding("{", "}").split(",")))
            set != null -> change("${set.groupValues[1]}:get(${set.groupValues[2]})", set.groupValues[3], from, session)
            setVar != null -> change(setVar.groupValues[1], setVar.groupValues[2], from, session)
            content == "getMeasurementKey()" -> send(from, session, values["measurementKey"] ?: "nil")
            else -> send(from, session, "nil")
        }
    }

    private fun read(names: List<String>) = names.joinToString(",", "{", "}") { values[it] ?: "nil" }

    private fun change(name: String, value: String, from: SocketAddress, session: String) {
        values[name] = value
        send(from, session, "true")
        registrations.filter { name in it.attributes }.forEach { send(it.address, it.session, read(it.attributes)) }
    }

    @Synchronized
    private fun send(to: SocketAddress, session: String, payload: String?) {
        val frame = "resp:${++counter}:$session" + (payload?.let { ":$it" } ?: "")
        val data = cipher(Cipher.ENCRYPT_MODE).doFinal(frame.toByteArray())
        socket.send(DatagramPacket(data, data.size, to))
    }

    override fun close() = socket.close()

    companion object {
        /** Arguments: Base64 key, Base64 IV, port, and optionally the measurement key that getMeasurementKey() answers. */
        @JvmStatic
        fun main(args: Array<String>) {
            val standIn = ControllerStandIn(Base64.getDecoder().decode(args[0]), Base64.getDecoder().decode(args[1]), args[2].toInt())
            args.getOrNull(3)?.let { standIn.values["measurementKey"] = "\"$it\"" }
            println("controller stand-in on udp://127.0.0.1:${standIn.port}")
            Thread.currentThread().join()
        }
    }
}
