/*
 * Sends encrypted requests to a device over MQTT and reads the replies from the client's shared
 * message stream. Both paths subscribe to the stream before publishing, so a reply that arrives
 * right after publish is still seen. Each message is decrypted, filtered by the request's session
 * id and then handled. observe emits every matching reply until it is disposed, while makeSingle
 * succeeds on the first match. Publish failures go through tryOnError, so they are dropped if the
 * emitter has already ended.
 */
package protocol.secure

import app.iot.IotMqttClient
import app.response.ResponseParser
import io.reactivex.disposables.Disposable
import logging.Logger
import io.reactivex.Observable
import io.reactivex.Single

internal class MqttEncryptedRequest(
  private val cluCloudId: String,
  encryptionSettings: EncryptionSettings,
  private val mqttCommunicator: IotMqttClient,
  codec: session.SessionId?
) : AbstractEncryptedRequest(encryptionSettings, codec) {
  override fun observe(
    attributes: List<model.CluAttribute>,
    listener: AttributeListener
  ): Observable<model.ConnectResponse> {
    // Subscribed on the io scheduler, so the stream subscription and the publish run off the
    // caller's thread.
    return createObservable(attributes)
      .subscribeOn(io.reactivex.schedulers.Schedulers.io())
  }

  override fun makeSingle(request: app.request.BaseRequest): Single<app.response.Response> {
    return createRequestSingle(request)
      .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
  }

  private fun createObservable(attributes: List<model.CluAttribute>): Observable<model.ConnectResponse> {
    return Observable.create<model.ConnectResponse> {
      val values = attributes.joinToString(separator = ",") { it.name }
      val request = app.request.MqttRegisterRequest(mqttCommunicator.clientId, values, codec)
      var responseDisposable: Disposable? = null
      // Disposing downstream also ends the stream subscription, which would otherwise keep
      // decrypting every incoming message.
      it.setCancellable {
        responseDisposable?.dispose()
      }
      // A message that fails to decrypt or parse errors the whole Observable, not just that
      // message.
      responseDisposable = mqttCommunicator
        .getMessageStream()
        .map { message -> decryptResponse(message.getData(), request) }
        .filter { response -> matchesRequest(request, response) }
        .map { response -> ResponseParser.parseAttributes(attributes, response) }
        .subscribe(
          { result ->
            it.onNext(model.ConnectResponse(result, request.sessionId))
          },
          { e ->
            it.onError(e)
          }
        )

      try {
        // The register request is encoded as UTF-8 text, encrypted, and published under
        // cluCloudId.
        val encodedFrame = request.encode().toByteArray(charset = Charsets.UTF_8)
        mqttCommunicator.publish(cluCloudId, cipher.encrypt(encodedFrame))
          .subscribe({}, { e -> it.tryOnError(e) })
      } catch (e: Exception) {
        it.tryOnError(e)
      }
    }
  }

  private fun createRequestSingle(request: app.request.BaseRequest): Single<app.response.Response> {
    return Single.create<app.response.Response> {
      var responseDisposable: Disposable? = null
      it.setCancellable {
        responseDisposable?.dispose()
      }
      // Unlike observe, this path does no attribute parsing, and callers receive the raw decrypted
      // Response.
      responseDisposable = mqttCommunicator
        .getMessageStream()
        .map { message -> decryptResponse(message.getData(), request) }
        .filter { response ->
          matchesRequest(
            request,
            response
          )
        }
        .subscribe(
          { response ->
            it.onSuccess(response)
          },
          { e ->
            it.onError(e)
          }
        )

      // RuntimeException is caught first and logged; both runtime and checked exceptions fail
      // the Single.
      try {
        val encodedFrame = request.encode().toByteArray(charset = Charsets.UTF_8)
        mqttCommunicator.publish(cluCloudId, cipher.encrypt(encodedFrame))
          .subscribe({}, { e -> it.tryOnError(e) })
      } catch (e: RuntimeException) {
        // Runtime failures while publishing are logged and fail the Single
        Logger.log(e)
        it.tryOnError(e)
      } catch (e: Exception) {
        it.tryOnError(e)
      }
    }
  }
}
