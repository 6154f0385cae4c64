/*
 * Parses one received RTP packet into its header fields and payload. It reads the fixed 12-byte
 * header with big-endian ByteBuffer reads and bit masks. Only marker and data are exposed. equals
 * and hashCode compare the payload by content, so packets parsed from equal bytes are equal.
 */
package rtp

import java.nio.ByteBuffer

class RtpData(
    private val version: Int,
    private val padding: Int,
    private val extension: Int,
    private val sourceIdentifiers: Int,
    val marker: Int,
    private val payloadType: Int,
    private val sequenceNumber: Int,
    private val timestamp: Long,
    private val sourceId: Long,
    val data: ByteArray
) {
    companion object {
        fun fromBytes(data: ByteArray): RtpData {
            val buffer = ByteBuffer.wrap(data)

            // Fixed 12-byte RTP header; everything after it is the payload
            val version = (buffer[0].toInt().and(128 + 64)).shr(6)
            val padding = (buffer[0].toInt().and(32)).shr(5)
            val extension = (buffer[0].toInt().and(16)).shr(4)
            val sourceIdentifiers = (buffer[0].toInt().and(15))
            // A second byte of 0xE0 becomes -32 after toInt, which gives marker 1 and payload type
            // 96. The masks keep only the low bits, so sign extension does not matter.
            val marker = (buffer[1].toInt().and(128)).shr(7)
            val payloadType = (buffer[1].toInt().and(255 - 128))
            // getShort sign-extends, so the mask restores the unsigned value: bytes FF FE read as
            // -2 and become 65534.
            val sequenceNumber = (buffer.getShort(2).toInt()).and(65535)
            val timestamp = (buffer.getInt(4)).toLong().and(4294967295)
            val sourceId = (buffer.getInt(8)).toLong().and(4294967295)
            // The payload is every byte from index 12 on, so any contributing-source list,
            // extension header or padding stays in it. Input shorter than 12 bytes throws at
            // getInt(8).
            val rawData = buffer.array().drop(12).toByteArray()

            return RtpData(
                version, padding, extension, sourceIdentifiers,
                marker, payloadType, sequenceNumber,timestamp, sourceId, rawData
            )
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RtpData

        if (version != other.version) return false
        if (padding != other.padding) return false
        if (extension != other.extension) return false
        if (sourceIdentifiers != other.sourceIdentifiers) return false
        if (marker != other.marker) return false
        if (payloadType != other.payloadType) return false
        if (sequenceNumber != other.sequenceNumber) return false
        if (timestamp != other.timestamp) return false
        if (sourceId != other.sourceId) return false
        if (!data.contentEquals(other.data)) return false

        return true
    }

    /**
     * Uses the same fields as equals, and contentHashCode matches contentEquals for the payload.
     */
    override fun hashCode(): Int {
        var result = version
        result = 31 * result + padding
        result = 31 * result + extension
        result = 31 * result + sourceIdentifiers
        result = 31 * result + marker
        result = 31 * result + payloadType
        result = 31 * result + sequenceNumber
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + sourceId.hashCode()
        result = 31 * result + data.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "RtpData(version=$version, padding=$padding, extension=$extension, sourceIdentifiers=$sourceIdentifiers, marker=$marker, payloadType=$payloadType, sequenceNumber=$sequenceNumber, timestamp=$timestamp, sourceId=$sourceId, data=${data.contentToString()})"
    }
}
