/*
 * Collects RTP packets until one arrives with the marker set, then rebuilds a JPEG byte stream
 * from the buffered fragments and decodes it to a Bitmap. Each call to decode yields an Observable
 * whose subscription does the work: the packet is appended under lock, and on the marker the
 * buffered list is moved out and processed outside the lock. Processing parses each payload, sorts
 * the results by fragment offset and requires contiguous offsets from 0. It then either uses the
 * first fragment's bytes as they are or prepends a built header (SOI, DQT, SOF0, DHT, SOS). The
 * flags sequenceBroken and includeHeader carry results between these steps.
 */
package camera.jpeg

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import rtp.RtpData
import java.nio.ByteBuffer
import kotlin.math.absoluteValue

/**
 * Restores complete JPEG frames from the RTP fragments produced by the camera. The
 * processor buffers packets that belong to the current frame and emits a bitmap once
 * the final fragment marker has been received.
 */
class RtpFrameDecoder {
    /**
     * Holds the last assembled stream, set by decodeFragments even when BitmapFactory then fails
     * to decode it.
     */
    var jpegBytes: ByteArray? = null
        private set

    /**
     * Set by isSequential on the first offset gap. This class never resets it, so from then on
     * every frame gets a built header.
     */
    private var sequenceBroken = false
    /**
     * Output of toJpegBytes, read by decodeFragments: false means the first fragment's bytes
     * already start the stream and must not be added twice.
     */
    private var includeHeader = true
    private val fragments = mutableListOf<RtpData>()
    private val lock = Object()

    fun decode(rtpData: RtpData): Observable<Bitmap> {
        // Nothing happens until the Observable is subscribed; each subscription runs processPacket
        // for this packet and emits at most one Bitmap.
        return Observable.create { processPacket(rtpData, it) }
    }

    private fun processPacket(rtpData: RtpData, observer: ObservableEmitter<Bitmap>) {
        val rtpDataToProcess = mutableListOf<RtpData>()
        synchronized(lock) {
            fragments.add(rtpData)

            // A marker of 1 closes the frame: the buffered fragments are copied out and cleared,
            // so the next packet starts a new frame.
            if (rtpData.marker == 1) {
                rtpDataToProcess.addAll(fragments)
                fragments.clear()
            }
        }
        if (rtpDataToProcess.isNotEmpty()) {
            // Packets that fail to parse are dropped. Unless the dropped packet was the last one,
            // the gap it leaves makes isSequential reject the frame, and a rejected frame emits
            // nothing.
            val packets = rtpDataToProcess.mapNotNull<RtpData, JpgPacket> { JpgPacket.parse(it.data) }
                .sortedWith(PacketOrderComparator())
                .let { if (!isSequential(it)) null else it }
            if (packets != null) {
                val frame = decodeFragments(packets)
                if (frame != null) {
                    observer.onNext(frame)
                }
            }
        }
    }

    /**
     * Builds the JPEG header for the first packet. When the packet carries its own
     * quantization tables and no gap has been seen, no header is built and the
     * packet's payload is returned instead.
     */
    private fun toJpegBytes(packet: JpgPacket): ByteArray {
        includeHeader = true
        val quantTable = packet.quantizationTableData
        // q < 0 on the signed byte means an unsigned Q of 128 or more, the in-band table case.
        // When tables are present and no gap has been seen, the first fragment is returned as it
        // is.
        if (!sequenceBroken && packet.q < 0 && quantTable != null) {
            includeHeader = false
            return packet.jpeg
        }
        // The first 128 table bytes split into two 64-entry tables; a shorter table or none falls
        // back to tables scaled from Q.
        val (lumaQuantTable, chromaQuantTable) = if (quantTable != null && quantTable.size >= 128) {
            Pair(quantTable.sliceArray(0..63), quantTable.sliceArray(64..127))
        } else {
            scaleQuantization(packet.q)
        }
        val buffer= buildJpegHeader(packet, lumaQuantTable, chromaQuantTable)
        val array = buffer.array()
        // Only the bytes written so far are kept, trimming the unused tail of the 4096-byte
        // buffer.
        return array.take(buffer.position()).toByteArray()
    }


    private fun decodeFragments(packets: List<JpgPacket>): Bitmap? {
        if (packets.isEmpty()) {
            return null
        }
        // toJpegBytes must run before includeHeader is read, since it sets the flag.
        val firstData = toJpegBytes(packets.first())
        var size = if ((includeHeader)) firstData.size else 0
        // Sizes the buffer exactly: the header, if any, plus every fragment's payload, appended in
        // offset order.
        packets.forEach { size += it.jpeg.size }
        val buffer = ByteBuffer.allocate(size)
        if ((includeHeader)) {
            buffer.put(firstData)
        }
        packets.forEach { buffer.put(it.jpeg) }

        jpegBytes = buffer.array()
        // BitmapFactory returns null for bytes it cannot decode, and processPacket then emits
        // nothing.
        return BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes!!.size)
    }

     private fun buildJpegHeader(
         packet: JpgPacket,
         lumaQuantTable: ByteArray,
         chromaQuantTable: ByteArray
     ): ByteBuffer {
         // Dimensions arrive divided by 8; for example, a width byte of 80 and a height byte of 60
         // give 640x480.
         val width = (packet.width.toInt()).absoluteValue shl 3 and 0x00ffff
         val height = (packet.height.toInt()).absoluteValue shl 3 and 0x00ffff
         val head = ByteBuffer.allocate(4096)

         // --- SOI ---
         head.put(0xFF.toByte())
         head.put(0xD8.toByte())

         // --- DQT (luma: table 0, chroma: table 1) ---
         head.put(dqtSegment(lumaQuantTable, 0))
         head.put(dqtSegment(chromaQuantTable, 1))

         // --- SOF0 (baseline DCT) ---
         head.put(0xFF.toByte()); head.put(0xC0.toByte())
         head.put(0x00); head.put(0x11) // segment length = 17
         head.put(0x08) // 8-bit precision
         head.put((height shr 8).toByte()); head.put(height.toByte()) // height
         head.put((width shr 8).toByte()); head.put(width.toByte())   // width
         head.put(0x03) // 3 components (Y, Cb, Cr)

         // Component specs: ID, sampling factors, quant table ID
         head.put(0x00); head.put(if ((packet.type == 0.toByte()))(2 shl 4 or 1).toByte() else (2 shl 4 or 2).toByte())
         head.put(0x00)          // Y: QT 0
         head.put(0x01)
         head.put(0x11); head.put(0x01) // Cb: 1x1 sampling, QT 1
         head.put(0x02)
         head.put(0x11); head.put(0x01) // Cr: 1x1 sampling, QT 1

         // --- DHT (Huffman tables) ---
         head.put(huffmanTable(JpegTables.lumaDcBits, JpegTables.lumaDcValues, 0, 0))      // DC table 0
         head.put(huffmanTable(JpegTables.chromaDcBits, JpegTables.chromaDcValues, 0, 1))  // DC table 1
         head.put(huffmanTable(JpegTables.lumaAcBits, JpegTables.lumaAcValues, 1, 0))      // AC table 0
         head.put(huffmanTable(JpegTables.chromaAcBits, JpegTables.chromaAcValues, 1, 1))  // AC table 1

         // --- SOS (Start of Scan) ---
         head.put(0xFF.toByte()); head.put(0xDA.toByte())
         // 12 = 2 length bytes + 1 count byte + 3 components x 2 bytes + 3 spectral bytes.
         head.put(0x00); head.put(0x0C) // segment length
         head.put(0x03) // 3 components
         head.put(0x00); head.put(0x00) // Y → DC0/AC0
         head.put(0x01); head.put(0x11) // Cb → DC1/AC1
         head.put(0x02); head.put(0x11) // Cr → DC1/AC1
         head.put(0x00); head.put(0x3F); head.put(0x00) // Ss, Se, Ah/Al

         // Returned with its position at the end of the written header; toJpegBytes copies up to
         // position().
         return head
     }

     private fun scaleQuantization(q: Byte): Pair<ByteArray, ByteArray> {
         // Q is taken unsigned and clamped to 1..99.
         val qFactor = q.toInt().and(0xFF).coerceAtLeast(1).coerceAtMost(99)
         // With Q 75, scale is 50, and a base entry of 16 becomes (16*50+50)/100 = 8. With Q 25,
         // scale is 200, and 16 becomes 32. The q < 50 test uses the signed byte, so Q 128..255
         // takes this branch with qFactor 99 and scale 50.
         val scale = (if (q < 50) 5000 / qFactor else 200 - qFactor * 2)
         val lumaQuantTable = ByteArray(64)
         val chromaQuantTable = ByteArray(64)
         var scaledByte = 0

         fun scale(origByte: Int, scale: Int): Int {
             // Each entry is rounded to nearest, then clamped to 1..255 so it fits one unsigned
             // byte.
             var scaled = ((origByte * scale + 50) / 100)
             scaled = scaled.coerceAtLeast(1)
             scaled = scaled.coerceAtMost(255)
             return scaled
         }

         for (i in 0..63) {
             scaledByte = scale(JpegTables.luminanceQuantTable[i], scale)
             lumaQuantTable[i] = scaledByte.toByte()

             scaledByte = scale(JpegTables.chromaQuantTable[i], scale)
             chromaQuantTable[i] = scaledByte.toByte()
         }
         return Pair(lumaQuantTable, chromaQuantTable)
     }

     private fun dqtSegment(baseTable: ByteArray, id: Byte): ByteArray {
         val buffer = ByteBuffer.allocate(5 + baseTable.size)
         buffer.put(0xFF.toByte()). put(0xDB.toByte())
         // 0x43 = 67 = 2 length bytes + 1 precision/id byte + 64 entries, so the length field
         // assumes a 64-entry table. With id 0 or 1 the precision nibble is 0, meaning 8-bit
         // values.
         buffer.put(0x00).put(0x43)
         buffer.put(id)
         buffer.put(baseTable)
         return buffer.array()
     }

     private fun huffmanTable(bits: ByteArray, values: ByteArray, tableClass: Byte, tableId: Byte): ByteArray {
            val buffer = ByteBuffer.allocate(5 + bits.size + values.size)
         buffer.put(0xFF.toByte())
         buffer.put(0xC4.toByte())
         // The length counts the 2 length bytes, the class/id byte, bits and values. The high byte
         // is written as 0, so the sum must stay below 256.
         buffer.put(0x00); buffer.put(
             (3 + bits.size + values.size).toByte()
         )
         // Class goes in the high nibble and id in the low nibble, so AC table 1 gives 0x11.
         buffer.put(((tableId.toInt()) or (tableClass.toInt() shl 4)).toByte())
         buffer.put(bits)
         buffer.put(values)
            return buffer.array()
     }

     /**
      * Expects packets sorted by offset. The first must start at 0, and each next one at the sum
      * of the payload sizes before it. For example, payload sizes 1000 and 1000 need offsets 0 and
      * 1000, and a third packet would need 2000.
      */
     private fun isSequential(packets: List<JpgPacket>): Boolean {
         var lastOffset = 0
         packets.forEach { packet ->
             if (packet.fragmentOffset != lastOffset) {
                 sequenceBroken = true
                 return false
             }
             lastOffset += packet.jpeg.size
         }

         return true
     }

    private class PacketOrderComparator : Comparator<JpgPacket> {
        override fun compare(packet1: JpgPacket, packet2: JpgPacket): Int {
            // Orders by fragment offset only; equal offsets compare as equal and keep their list
            // order, since sortedWith is stable.
            return compareValues(packet1.fragmentOffset, packet2.fragmentOffset)
        }
    }
}
