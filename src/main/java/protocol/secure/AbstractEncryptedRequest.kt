/*
 * Base class for encrypted attribute requests. Subclasses supply observe and makeSingle. This
 * class builds a value-fetch request, decrypts replies with a Cipher made from the given settings,
 * and matches replies to requests by session id. makeRequests joins the attribute names into one
 * comma-separated request, sends it through makeSingle and parses the reply against the same
 * attribute list.
 */
package protocol.secure

import androidx.annotation.CheckResult
import app.response.ResponseParser
import crypto.Cipher
import io.reactivex.Observable
import io.reactivex.Single
import session.SessionCodec

internal abstract class AbstractEncryptedRequest internal constructor(
  encryptionSettings: EncryptionSettings,
  val codec: session.SessionId?
) {
  protected val cipher = Cipher(encryptionSettings)

  @CheckResult
  internal open fun makeRequests(attributes: List<model.CluAttribute>): Single<List<model.ComponentValue>> {
    val values = attributes.joinToString(separator = ",") { it.name }
    val request = app.request.FetchValuesRequest(values, codec)
    return makeSingle(request)
      .map { ResponseParser.parseAttributes(attributes, it) }
  }

  @CheckResult
  abstract fun observe(
    attributes: List<model.CluAttribute>,
    listener: AttributeListener
  ): Observable<model.ConnectResponse>

  @CheckResult
  abstract fun makeSingle(request: app.request.BaseRequest): Single<app.response.Response>

  /**
   * Replies are told apart only by session id, so two requests that share an id would both match
   * the same reply.
   */
  protected fun matchesRequest(request: app.request.BaseRequest, response: app.response.Response): Boolean =
    request.sessionId == response.sessionId

  protected fun decryptResponse(
    input: ByteArray,
    request: app.request.BaseRequest
  ): app.response.Response {
    // A payload that fails to decrypt is reported as an error to the caller
    val decrypted: ByteArray = cipher.decrypt(input)
    return SessionCodec.parseResponse(decrypted).apply { callback = request }
  }
}
