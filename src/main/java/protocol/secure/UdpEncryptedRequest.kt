/*
 * Sends encrypted requests to one UDP address through UdpClient and decrypts each reply. observe
 * registers the attribute names under a new request id and maps each streamed reply to parsed
 * attributes. makeSingle sends once and returns the decrypted Response.
 */
package protocol.secure

import app.response.ResponseParser
import java.net.InetAddress
import io.reactivex.Observable
import io.reactivex.Single
import udp.UdpClient

internal class UdpEncryptedRequest(
  encryptionSettings: EncryptionSettings,
  inetAddress: InetAddress,
  port: Int,
  codec: session.SessionId?,
  timeout: Int
) : AbstractEncryptedRequest(encryptionSettings, codec) {
  private val protocol = client.ClientId.of(69)

  private val udpSocket = UdpClient(inetAddress, port, timeout)

  override fun observe(
    attributes: List<model.CluAttribute>,
    listener: AttributeListener
  ): Observable<model.ConnectResponse> {
    val requestId = ids.RequestIdGenerator.nextId()
    val values = attributes.joinToString(separator = ",") { it.name }
    val request = app.request.ClientRegisterRequest(protocol, values, codec)
    // With a known session the request is encoded for that session; both branches encrypt the
    // UTF-8 bytes in the same way.
    return udpSocket.requestStream(requestId, if (codec != null) {
      val encodedFrame = request.encodeFor(codec)
        .toByteArray(charset = Charsets.UTF_8)
      cipher.encrypt(encodedFrame)
    } else {
      val encodedFrame = request.encode()
        .toByteArray(charset = Charsets.UTF_8)
      cipher.encrypt(encodedFrame)
    }).map {
      val response = decryptResponse(it, request)
      // A session id passed to the constructor takes precedence over the one in the reply; without
      // it, the reply's id is used.
      model.ConnectResponse(
        attributes = ResponseParser.parseAttributes(attributes, response),
        sessionId = codec ?: response.sessionId
      )
    }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
  }

  override fun makeSingle(request: app.request.BaseRequest): Single<app.response.Response> =
    udpSocket.requestOnce(cipher.encrypt(request.encode().toByteArray(charset = Charsets.UTF_8)))
      .map {
        decryptResponse(it, request)
      }
      .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
}
