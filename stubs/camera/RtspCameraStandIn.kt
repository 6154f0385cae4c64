// Stand-in for an IP camera's RTSP stream, the one a camera tile opens: RTSP over TCP on loopback
// (DESCRIBE answers an SDP with one JPEG video track, payload type 26; SETUP gives a session; PLAY
// starts the frames; GET_PARAMETER keeps it alive; TEARDOWN stops them) and RTP/JPEG frames
// (RFC 2435: type 1, Q 50, the standard tables, no tables in band) interleaved on the same
// connection. Each frame is drawn here and JPEG-encoded with the JDK's encoder: a dark blue picture
// with a light square that moves one step a frame. Start it alone with main() (see stubs/README.md).
package standin.camera

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.DataOutputStream
import java.io.InputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList
import javax.imageio.IIOImage
import javax.imageio.ImageIO
import javax.imageio.plugins.jpeg.JPEGHuffmanTable
import javax.imageio.plugins.jpeg.JPEGImageWriteParam
import javax.imageio.plugins.jpeg.JPEGQTable

class RtspCameraStandIn(port: Int = 0, private val width: Int = 320, private val height: Int = 240) : Closeable {

    private val server = ServerSocket(port, 4, InetAddress.getLoopbackAddress())
    private val sessions = CopyOnWriteArrayList<Socket>()

    val port: Int get() = server.localPort

    init {
        Thread(::accept, "rtsp-camera-stand-in").apply { isDaemon = true }.start()
    }

    /** Stops listening and ends every session. */
    override fun close() {
        server.close()
        sessions.forEach { it.close() }
    }

    private fun accept() {
        while (!server.isClosed) {
            val socket = runCatching { server.accept() }.getOrNull() ?: return
            sessions += socket
            Thread({ serve(socket) }, "rtsp-camera-session").apply { isDaemon = true }.start()
        }
    }

    private fun serve(socket: Socket) = socket.use {
        val input = socket.getInputStream()
        val output = DataOutputStream(socket.getOutputStream())
        var streaming: Thread? = null
        while (true) {
            val request = readRequest(input) ?: break
            val (method, url) = request.first().split(" ")
            val cSeq = request.firstOrNull { it.startsWith("CSeq:", true) }?.substringAfter(":")?.trim()
            val headers = mutableListOf("CSeq: $cSeq")
            var body = ""
            when (method) {
                "DESCRIBE" -> {
                    body = "v=0\r\no=- 1 1 IN IP4 127.0.0.1\r\ns=Camera\r\nt=0 0\r\n" +
                        "m=video 0 RTP/AVP 26\r\na=control:$url/track1\r\n"
                    headers += listOf("Content-Type: application/sdp", "Content-Length: ${body.length}")
                }
                "SETUP" -> headers += listOf("Transport: RTP/AVP/TCP;unicast;interleaved=0-1", "Session: 4711;timeout=60")
                "TEARDOWN" -> streaming?.interrupt()
            }
            synchronized(output) {
                output.write("RTSP/1.0 200 OK\r\n${headers.joinToString("") { "$it\r\n" }}\r\n$body".toByteArray())
                output.flush()
            }
            if (method == "PLAY" && streaming == null) {
                streaming = Thread({ stream(output) }, "rtsp-camera-frames").apply { isDaemon = true; start() }
            }
            if (method == "TEARDOWN") break
        }
        streaming?.interrupt()
    }

    /** The request line and header lines of one request (a body, if any, is skipped), or null at the end. */
    private fun readRequest(input: InputStream): List<String>? {
        val lines = mutableListOf<String>()
        val line = StringBuilder()
        while (true) {
            val byte = runCatching { input.read() }.getOrDefault(-1)
            if (byte < 0) return null
            if (byte == '\n'.code) {
                val text = line.toString().trimEnd('\r')
                line.clear()
                if (text.isEmpty()) break
                lines += text
            } else {
                line.append(byte.toChar())
            }
        }
        val length = lines.firstOrNull { it.startsWith("Content-Length:", true) }?.substringAfter(":")?.trim()?.toLong() ?: 0
        input.skip(length)
        return lines
    }

    private fun stream(output: DataOutputStream) {
        var frame = 0
        var sequence = 0
        try {
            while (!Thread.currentThread().isInterrupted) {
                val scan = scanData(draw(frame))
                val timestamp = frame * 18000 // 90 kHz clock, five frames a second
                var offset = 0
                while (offset < scan.size) {
                    val chunk = minOf(1400, scan.size - offset)
                    val last = offset + chunk == scan.size
                    val packet = ByteArrayOutputStream()
                    DataOutputStream(packet).apply {
                        // RTP header: version 2, marker on a frame's last packet, payload type 26.
                        writeByte(0x80)
                        writeByte((if (last) 0x80 else 0) or 26)
                        writeShort(sequence++ and 0xFFFF)
                        writeInt(timestamp)
                        writeInt(0x5EED)
                        // RTP/JPEG header: type-specific, 24-bit fragment offset, type 1, Q 50, size in 8-pixel blocks.
                        writeInt(offset)
                        writeByte(1)
                        writeByte(50)
                        writeByte(width / 8)
                        writeByte(height / 8)
                        write(scan, offset, chunk)
                    }
                    synchronized(output) {
                        output.writeByte('$'.code)
                        output.writeByte(0)
                        output.writeShort(packet.size())
                        packet.writeTo(output)
                        output.flush()
                    }
                    offset += chunk
                }
                frame++
                Thread.sleep(200)
            }
        } catch (e: InterruptedException) {
            // TEARDOWN
        } catch (e: java.io.IOException) {
            // the app closed the connection
        }
    }

    private fun draw(frame: Int): BufferedImage {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply {
            color = FRAME_COLOR
            fillRect(0, 0, width, height)
            color = Color(230, 230, 200)
            fillRect(16 + (frame * 16) % (width - 64), height / 2 - 24, 48, 48)
            dispose()
        }
        return image
    }

    /** The frame as baseline JPEG with the standard tables, from its scan data to its end marker. */
    private fun scanData(image: BufferedImage): ByteArray {
        val writer = ImageIO.getImageWritersByFormatName("jpeg").next()
        val param = writer.defaultWriteParam as JPEGImageWriteParam
        param.setEncodeTables(
            arrayOf(JPEGQTable.K1Luminance, JPEGQTable.K2Chrominance),
            arrayOf(JPEGHuffmanTable.StdDCLuminance, JPEGHuffmanTable.StdDCChrominance),
            arrayOf(JPEGHuffmanTable.StdACLuminance, JPEGHuffmanTable.StdACChrominance),
        )
        val jpeg = ByteArrayOutputStream()
        ImageIO.createImageOutputStream(jpeg).use {
            writer.output = it
            writer.write(null, IIOImage(image, null, null), param)
        }
        writer.dispose()
        val bytes = jpeg.toByteArray()
        // Each segment after the start marker is a 2-byte marker and a 2-byte length that counts itself.
        fun segmentEnd(at: Int) = at + 2 + ((bytes[at + 2].toInt() and 0xFF) shl 8 or (bytes[at + 3].toInt() and 0xFF))
        var at = 2
        while (bytes[at + 1] != 0xDA.toByte()) at = segmentEnd(at)
        return bytes.copyOfRange(segmentEnd(at), bytes.size)
    }

    companion object {
        /** The picture's background. */
        val FRAME_COLOR = Color(30, 60, 120)

        @JvmStatic
        fun main(args: Array<String>) {
            val standIn = RtspCameraStandIn(args.firstOrNull()?.toInt() ?: 8554)
            println("Camera stand-in on rtsp://127.0.0.1:${standIn.port}/demo")
            Thread.currentThread().join()
        }
    }
}
