/*
 * Keeps one TCP socket to an RTSP server and carries both RTSP replies and interleaved RTP frames
 * over it. A single background reader, started by the first send or rtpPayloads call, classifies
 * each incoming message by its first four bytes and pushes it into a shared subject. send filters
 * that stream for replies and matches them by CSeq, while rtpPayloads exposes frame payloads. The
 * CSeq counter is shared state that advances only when a matching reply arrives. close stops the
 * reader and closes the socket.
 */
package http

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import okio.BufferedSource
import okio.buffer
import okio.internal.commonToUtf8String
import okio.sink
import okio.source
import java.io.IOException
import java.net.Socket

internal class RtspConnection(private val url: RtspUrl) {
    fun send(request: RtspRequest): Single<Response> {
        return Single.create<Response> { emitter ->
            val disposables = CompositeDisposable()
            // When the Single succeeds, fails or is disposed, this cancellable clears the reply
            // subscription.
            emitter.setCancellable { disposables.clear() }
            // The counter is stamped before serializing, so the request text carries the number
            // the reply must echo.
            request.headers.put("CSeq", "$cSeq")
            val text = request.toRequestText()
            val byteArray = text.toByteArray()

            startReading()
            // The subscription is made before the bytes are written because the subject does not
            // replay; a fast reply would otherwise be lost.
            val responseDisposable = responses
                .filter { it.type == PacketType.RTSP_RESPONSE }
                .map { it.data.commonToUtf8String() }
                .map { parseResponse(request, it) }
                .subscribe(
                    {
                        // Only the response with the current sequence number answers this request
                        val cSeqValue = it.headers.get("CSeq")?.toInt()
                        // Replies with another or missing CSeq are ignored and the Single stays
                        // pending.
                        if (cSeqValue != cSeq) {
                            return@subscribe
                        }
                        // For example, a request sent with CSeq 0 and answered with CSeq 0 makes
                        // the next request use 1.
                        cSeq += 1
                        emitter.onSuccess(it)
                    },
                    { emitter.onError(it) }
                )
            disposables += responseDisposable
            try {
                val sink = socket.sink()
                val output = sink.buffer()
                output.write(byteArray)
                output.flush()
            } catch (e: IOException) {
                // A write failure fails this request only; the reader keeps running.
                emitter.onError(e)
            }
        }
    }

    fun close() {
        // readDisposable is not reset, so startReading does not restart the reader after close.
        readDisposable?.dispose()
        socket.close()
    }

    fun rtpPayloads(): Observable<ByteArray> {
        startReading()
        return responses.filter { it.type == PacketType.RTP_STREAM }
            .map { it.data }
    }

    private var cSeq: Int = 0
    /**
     * Java's Socket constructor connects immediately, so creating a connection blocks the calling
     * thread.
     */
    private val socket: Socket = Socket(url.host, url.port)
    private val responses: PublishSubject<InputData> = PublishSubject.create()
    private var readDisposable: Disposable? = null

    private fun startReading() {
        if (readDisposable != null) return

        // Reading runs on the io scheduler; a reader error terminates the subject, so every later
        // subscriber, in send or rtpPayloads, gets that error.
        readDisposable = createReader()
            .subscribeOn(Schedulers.io())
            .subscribe(
                { responses.onNext(it) },
                { responses.onError(it) }
            )
    }

    private fun createReader(): Observable<InputData> {
        return Observable.create(
            { reader -> readResponses(reader) }
        )
    }

    private fun readResponses(emitter: ObservableEmitter<InputData>) {
        // After 10 s without data a read throws a timeout, which ends the reader through
        // tryOnError.
        this@RtspConnection.socket.soTimeout = 10000
        val socket = this@RtspConnection.socket
        val input = socket.source().buffer()
        try {
            while (true) {
                // peek reads four bytes without consuming them, so the whole message is still
                // available; anything not starting with "RTSP" is treated as an interleaved frame.
                val startBytes = input.peek().readUtf8(4)
                val isRtspResponse = if (startBytes == "RTSP") {
                    PacketType.RTSP_RESPONSE
                } else {
                    PacketType.RTP_STREAM
                }
                val data = if (isRtspResponse == PacketType.RTSP_RESPONSE) {
                    readRtspMessage(input)
                } else {
                    readRtpPacket(input)
                }
                emitter.onNext(InputData(isRtspResponse, data))
            }
        } catch (e: Exception) {
            // tryOnError drops the error instead of raising it when the stream is already
            // disposed.
            emitter.tryOnError(e)
        }
    }

    private fun parseResponse(request: RtspRequest, text: String): Response {
        val sections = text.split("\r\n\r\n")
        val header = sections[0]

        val headerLines = header.lines()
        val firstRow = headerLines[0]
        // "RTSP/1.0 404 Not Found" gives code "404" and status "Not Found"; limit 3 keeps a
        // multi-word reason whole.
        val (_, code, status) = firstRow.split(" ", limit = 3)

        val headers = RtspHeaders()
        for (headerLine in headerLines.drop(1)) {
            // A header line without ": " throws, failing the pending send; a value that itself
            // contains ": " keeps only its first part.
            val (name, value) = headerLine.split(": ")
            headers.put(name, value)
        }
        val body = if (sections.size > 1) {
            sections[1]
        } else {
            ""
        }
        val response = Response(request, code.toInt(), status, headers, body)
        return response
    }

    private enum class PacketType {
        RTSP_RESPONSE,
        RTP_STREAM
    }

    private fun readRtpPacket(source: BufferedSource): ByteArray {
        // Skip the interleaved frame marker and channel byte
        source.skip(2)
        // The length is a 16-bit big-endian unsigned value; masking maps a negative short to
        // 0..65535, e.g. bytes 0x80 0x00 become 32768.
        val length = source.readShort().toInt() and 0xFFFF
        val channelId = source.readByteArray(length.toLong())

        return channelId
    }

    private fun readRtspMessage(source: BufferedSource): ByteArray {
        val lines = mutableListOf<String>()
        while (true) {
            // The end of the stream returns null and the assertion throws, which stops the reader.
            val line = source.readUtf8Line()!!
            lines += line
            if (line.isEmpty()) {
                break
            }
        }
        // The header name is matched case-insensitively and the value is taken after the first
        // colon.
        val contentLengthString = lines.firstOrNull { it.startsWith("content-length", true) }
        val contentLength = contentLengthString?.substringAfter(":")
            ?.trim()
            ?.toInt()

        if (contentLength != null && contentLength > 0) {
            // Exactly contentLength bytes are read so the next message starts at the right place.
            lines += source.readUtf8(contentLength.toLong())
                .trim()
        }
        // Because the header lines end with an empty line, the joined text contains the blank line
        // parseResponse splits the body on.
        val res = lines
            .joinToString(separator = "\r\n", postfix = "\r\n")
            .toByteArray()
        return res
    }

    /**
     * Equality and hashing use the array contents, not the array identity.
     */
    private class InputData(val type: PacketType, val data: ByteArray) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as InputData

            if (type != other.type) return false
            if (!data.contentEquals(other.data)) return false

            return true
        }

        override fun hashCode(): Int {
            var result = type.hashCode()
            result = 31 * result + data.contentHashCode()
            return result
        }

        override fun toString(): String {
            return "InputData(type=$type, data=${data.contentToString()})"
        }
    }

    companion object
}
