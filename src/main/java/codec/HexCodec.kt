package codec

import java.util.concurrent.atomic.AtomicInteger

/**
 * Hex text of byte arrays, and the running frame counter of the controller protocol.
 */
object HexCodec {
    private val counter = AtomicInteger()

    fun toHex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }

    // Two characters per byte; "0a0b" gives [10, 11].
    fun fromHex(hex: String): ByteArray = ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }

    fun nextCounter(): Int = counter.incrementAndGet()
}
