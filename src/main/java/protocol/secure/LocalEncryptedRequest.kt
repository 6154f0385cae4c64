/*
 * Serves attribute reads and commands in memory from a DemoCluObjects frame instead of a network.
 * makeRequests and observe convert the requested attributes through AttributeSource, and observe
 * emits that single result and then completes. makeSingle runs any request content through
 * CommandParser against the frame and answers with a fixed response whose body is "true". The
 * companion's create caches the first instance it builds and returns that instance on every later
 * call.
 */
package protocol.secure

import androidx.annotation.CheckResult
import demo.AttributeSource
import demo.CommandParser
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter

internal class LocalEncryptedRequest private constructor(
  encryptionSettings: EncryptionSettings,
  private val frame: demo.DemoCluObjects
) : AbstractEncryptedRequest(encryptionSettings, null) {
  /**
   * Overrides the base version so that no request is built or sent; the values come straight from
   * the frame.
   */
  override fun makeRequests(attributes: List<model.CluAttribute>): Single<List<model.ComponentValue>> =
    Single.create<List<model.ComponentValue>> { emitResponse(attributes, it) }

  override fun observe(
    attributes: List<model.CluAttribute>,
    listener: AttributeListener
  ): Observable<model.ConnectResponse> {
    return Observable.create<model.ConnectResponse> { emitStream(attributes, it) }
  }

  override fun makeSingle(request: app.request.BaseRequest): Single<app.response.Response> {
    return Single.create<app.response.Response> { emitConnectResponse(request, it) }
  }

  private fun emitResponse(
    attributes: List<model.CluAttribute>,
    emitter: SingleEmitter<List<model.ComponentValue>>
  ) {
    emitter.onSuccess(AttributeSource(attributes, frame).convert())
  }

  private fun emitStream(
    attributes: List<model.CluAttribute>,
    emitter: ObservableEmitter<model.ConnectResponse>
  ) {
    val responseDisposable = CompositeDisposable()
    emitter.setCancellable {
      responseDisposable.dispose()
    }
    val converted = AttributeSource(attributes, frame).convert()
    // One response per registration, then the stream completes: the caller polls again on its next tick.
    emitter.onNext(model.ConnectResponse(converted, session.SessionId.fromString("")))
    emitter.onComplete()
  }

  private fun emitConnectResponse(
    request: app.request.BaseRequest,
    emitter: SingleEmitter<app.response.Response>
  ) {
    var disposable: Disposable? = null
    emitter.setCancellable {
      disposableQuietly(disposable)
    }

    // A request without content is not parsed and leaves the frame unchanged, and the reply is the
    // same in both cases.
    val content = request.content
    if (content != null) {
      CommandParser()
        .parse(content, frame)
    }

    val response = app.response.Response(session.SessionId.fromString(""), "true")
    emitter.onSuccess(response)
  }

  private fun disposableQuietly(disposable: Disposable?) {
    disposable?.dispose()
  }

  companion object {
    private var instance: LocalEncryptedRequest? = null

    @CheckResult
    internal fun create(data: demo.DemoCluObjects): LocalEncryptedRequest {
      // Fixed settings; requests served locally are never encrypted
      val encryptionSettings = EncryptionSettings(
        byteArrayOf(0b1, 0b10, 0b11),
        byteArrayOf(0b0, 0b0, 0b0)
      )

      // Reuses the cached instance if one exists; the data argument is used only when none does.
      val capturedInstance = instance ?: LocalEncryptedRequest(encryptionSettings, data)
        .also { instance = it }
      return capturedInstance
    }
  }
}
