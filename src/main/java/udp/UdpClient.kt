/*
 * Sends a UDP datagram to a fixed address and port and exposes the replies as RxJava sources:
 * requestOnce waits, within the timeout, for one reply, while requestStream keeps receiving on a
 * given local port until disposed or a receive fails. Each subscription opens its own socket, and
 * disposal closes it through a cancellable that also clears the shared running flag, which ends
 * the stream loop.
 */
package udp

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.functions.Cancellable
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress

class UdpClient(
    private val ipAddress: InetAddress,
    private val port: Int,
    private val timeout: Int,
) {

    /**
     * Loop flag for receiveStream; set true when a stream starts and false when closeSocket closes
     * an open socket.
     */
    private var running: Boolean = true

    companion object {
        private fun closeSocket(
            socket: DatagramSocket,
            client: UdpClient,
        ) {
            // Only an open socket clears running, so a repeated cancel changes nothing.
            if (!socket.isClosed) {
                socket.close()
                client.running = false
            }
        }

        private fun receiveOnce(client: UdpClient, data: ByteArray, emitter: SingleEmitter<ByteArray>) {
            val socket = client.createSocket(0, client.timeout)

            emitter.setCancellable(client.createCancellable(socket))

            try {
                socket.connect(InetSocketAddress(client.ipAddress, client.port))
                socket.send(DatagramPacket(data, data.size))

                // Datagram bytes beyond 2,048 are discarded by the socket; the slice below keeps
                // only the received length, so a 100-byte reply yields a 100-byte array.
                val receiveBuffer = ByteArray(2_048)
                val receiveData = DatagramPacket(receiveBuffer, receiveBuffer.size)

                // Blocks up to the soTimeout, then throws SocketTimeoutException, which goes to
                // tryOnError.
                socket.receive(receiveData)

                emitter.onSuccess(receiveData.data.sliceArray(0 until receiveData.length))
            } catch (e: Exception) {
                emitter.tryOnError(e)
            }
        }

        private fun receiveStream(
            client: UdpClient,
            localPort: Int,
            data: ByteArray,
            emitter: ObservableEmitter<ByteArray>
        ) {
            // Timeout 0 lets receive block indefinitely; only a close or a failure ends the wait.
            val socket = client.createSocket(localPort, 0)

            emitter.setCancellable(client.createCancellable(socket))
            // A failure here or in send leaves the create block, and RxJava reports it to the
            // subscriber as an error.
            socket.connect(InetSocketAddress(client.ipAddress, client.port))

            socket.send(DatagramPacket(data, data.size))

            client.running = true
            while (client.running) {
                try {
                    val receiveBuffer = ByteArray(2_048)
                    val receiveData = DatagramPacket(receiveBuffer, receiveBuffer.size)
                    socket.receive(receiveData)

                    emitter.onNext(receiveData.data.sliceArray(0 until receiveData.length))
                } catch (e: Exception) {
                    // Any receive failure ends the stream. The one caused by closing the socket after
                    // a dispose reaches no one.
                    emitter.tryOnError(e)
                    break
                }
            }
        }
    }

    /**
     * Local port 0 lets the system pick any free port, as receiveOnce does.
     */
    private fun createSocket(localPort: Int, soTimeout: Int): DatagramSocket {
        return DatagramSocket(localPort).apply {
            this.soTimeout = soTimeout
            reuseAddress = true
        }
    }

    private fun createCancellable(socket: DatagramSocket): Cancellable {
        return Cancellable { closeSocket(socket, this) }
    }

    fun requestOnce(data: ByteArray): Single<ByteArray> {
        return Single.create {
            receiveOnce(
                client = this,
                data = data,
                emitter = it
            )
        }
    }

    fun requestStream(localPort: Int, data: ByteArray): Observable<ByteArray> {
        return Observable.create {
            receiveStream(
                client = this,
                localPort = localPort,
                data = data,
                emitter = it
            )
        }
    }
}
