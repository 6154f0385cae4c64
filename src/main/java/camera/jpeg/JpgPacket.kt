/*
 * Decodes the header of an RTP/JPEG payload into a value object and keeps the rest as raw scan
 * bytes. parse reads the bytes once, in order: the fixed eight-byte main header, then an optional
 * restart marker header, then an optional quantization table header. Whatever remains becomes
 * jpeg. Any read past the end aborts the parse with null rather than a partial object. equals and
 * hashCode are written out so that the two byte arrays are compared by content.
 */
package camera.jpeg

import logging.Logger
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

/**
 * Bytes are kept signed as read, so a Q, width or height above 127 appears negative here; code
 * that needs the unsigned value must mask with 0xFF. The four optional fields stay null when parse
 * did not read their header.
 */
data class JpgPacket(
    val typeSpecific: Byte,
    val fragmentOffset: Int,     // 24-bit in wire; we store as Int
    val type: Byte,              // 0..127
    val q: Byte,                 // 0..255
    val width: Byte,             // pixels/8
    val height: Byte,            // pixels/8
    val restartMarkerHeader: Int?,  // present iff Type in 64..127
    val mbz: Byte?,              // present iff Q >= 128
    val precision: Byte?,        // present iff Q >= 128
    val length: Int?,            // present iff Q >= 128
    val quantizationTableData: ByteArray?,
    val jpeg: ByteArray
) {
    /**
     * Data class equality would compare the ByteArray fields by reference. This compares them by
     * content, treats two null tables as equal and treats one null table as unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as JpgPacket

        if (typeSpecific != other.typeSpecific) return false
        if (fragmentOffset != other.fragmentOffset) return false
        if (type != other.type) return false
        if (q != other.q) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (restartMarkerHeader != other.restartMarkerHeader) return false
        if (mbz != other.mbz) return false
        if (precision != other.precision) return false
        if (length != other.length) return false
        if (quantizationTableData != null) {
            if (other.quantizationTableData == null) return false
            if (!quantizationTableData.contentEquals(other.quantizationTableData)) return false
        } else if (other.quantizationTableData != null) return false
        if (!jpeg.contentEquals(other.jpeg)) return false

        return true
    }

    /**
     * Mirrors equals: arrays contribute contentHashCode and null optional fields contribute 0, so
     * equal packets hash alike.
     */
    override fun hashCode(): Int {
        var result = typeSpecific.toInt()
        result = 31 * result + fragmentOffset
        result = 31 * result + type
        result = 31 * result + q
        result = 31 * result + width
        result = 31 * result + height
        result = 31 * result + (restartMarkerHeader ?: 0)
        result = 31 * result + (mbz ?: 0)
        result = 31 * result + (precision ?: 0)
        result = 31 * result + (length ?: 0)
        result = 31 * result + (quantizationTableData?.contentHashCode() ?: 0)
        result = 31 * result + jpeg.contentHashCode()
        return result
    }

    companion object JpgPacketParser {
        // Parse the RTP/JPEG payload (bytes starting at the JPEG header)
        fun parse(data: ByteArray): JpgPacket? {
            // ByteBuffer defaults to big-endian, which matches the network order of the multi-byte
            // fields read below.
            val buf = ByteBuffer.wrap(data).asReadOnlyBuffer()

            try {
                // For the three offset bytes that follow, 0x00 0x01 0x02 give (0<<16)|(1<<8)|2 =
                // 258. Each byte is masked so sign extension cannot leak into the higher bits.
                val tspec = buf.get() // byte 0
                // u24 big-endian
                val off = (((buf.get().toInt() and 0xFF) shl 16) or
                        ((buf.get().toInt() and 0xFF) shl 8) or
                        (buf.get().toInt() and 0xFF))
                val type = buf.get()
                val q = buf.get()
                val w = buf.get()
                val h = buf.get()

                var rmHeader: Int? = null
                // The 4-byte restart marker header is read only for types 64..127 and only if 4
                // bytes remain; a shorter buffer leaves it null instead of failing.
                if (type in 64..127 && buf.remaining() >= 4) {
                    rmHeader = buf.int
                }

                var mbz: Byte? = null
                var precision: Byte? = null
                var length: Int? = null
                var qtdata: ByteArray? = null

                // Quantization Table Header (may appear only in FIRST fragment)
                if (q.toInt() and 0xFF in 128..255 && off == 0 && buf.remaining() >= 4) {
                    mbz = buf.get()
                    precision = buf.get()
                    val tableLength = buf.short.toInt() and 0xFFFF
                    length = tableLength
                    val tmp = ByteArray(tableLength)
                    // Throws BufferUnderflowException when fewer than tableLength bytes remain,
                    // which turns the whole packet into null.
                    buf.get(tmp, 0, tableLength)
                    qtdata = tmp
                }

                // JPEG payload data
                val remaining = buf.remaining()
                // Everything after the headers is scan data; it may be empty, giving a zero-length
                // jpeg array.
                val payload = ByteArray(remaining)
                buf.get(payload, 0, remaining)

                return JpgPacket(tspec, off, type, q, w, h, rmHeader, mbz, precision, length, qtdata, payload)
            } catch (e: BufferUnderflowException) {
                Logger.error("Failed to parse JpgPacket")
                return null
            }
        }
    }
}
