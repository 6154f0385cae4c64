/*
 * Wraps the raw bytes of a session id, created either from a hex string or from four random bytes.
 * It compares and hashes by byte content, so equal ids match in maps and sets, and toString gives
 * the hex form.
 */
package session

import codec.HexCodec
import java.security.SecureRandom

class SessionId private constructor(
    val bytes: ByteArray
) {
    companion object {
        fun fromString(sessionId: String): SessionId = SessionId(HexCodec.fromHex(sessionId))

        fun random(): SessionId {
            val value = ByteArray(4)
            SecureRandom().nextBytes(value)
            return SessionId(value)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != SessionId::class.java) return false
        other as SessionId

        if (!bytes.contentEquals(other.bytes)) return false

        return true
    }

    override fun hashCode(): Int {
        return bytes.contentHashCode()
    }

    override fun toString(): String = HexCodec.toHex(bytes)
}
