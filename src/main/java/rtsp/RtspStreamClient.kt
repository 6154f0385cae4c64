/*
 * Runs an RTSP session and turns its RTP packets into a stream of Bitmaps. Subscribing to
 * observe() runs streamSession on an IO thread, which blocks through DESCRIBE, a codec check,
 * SETUP and PLAY, then sends a keep-alive every 30 seconds. Payloads are decoded by the shared
 * decoder on the computation scheduler. Disposal or any error runs teardown.
 */
package rtsp

import android.graphics.Bitmap
import app.protocol.ParsedMessage
import app.protocol.Protocol
import camera.jpeg.RtpFrameDecoder
import com.velretec.mygrenton.camera_streaming.exception.RequestFailed
import com.velretec.mygrenton.camera_streaming.exception.StreamSetupFailed
import com.velretec.mygrenton.camera_streaming.exception.UnsupportedCodec
import http.Authorization
import http.DeviceCommands
import http.Response
import http.RtspConnection
import http.RtspUrl
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import logging.Logger
import rtp.RtpData
import java.util.concurrent.TimeUnit

class RtspStreamClient private constructor(
  private val uri: RtspUrl,
  private val userInfo: UserInfo?,
) {
  data class Builder(private var url: String = "") {
    fun setUrl(url: String) = apply { this.url = url }

    /**
     * Credentials come from the user-info part of the parsed URL; without one, userInfo is null
     * and a 401 is not retried.
     */
    fun build(): RtspStreamClient {
      val uri = RtspUrl.parse(url)
      return RtspStreamClient(uri, UserInfo.fromUri(uri))
    }
  }

  private val session = DeviceCommands(uri)
  private val decoder = RtpFrameDecoder()

  companion object {
    private const val SUCCESS_KEEP_ALIVE_MSG = "Keep-alive succcessful!"
  }

  /**
   * Returns the decoder's jpegBytes as they stand at the time of the call, which may be null.
   */
  fun readPacket(): ByteArray? = decoder.jpegBytes

  fun observe(): Observable<Bitmap> {
    return createRtpObservable()
      .subscribeOn(Schedulers.io())
      .observeOn(Schedulers.computation())
      .flatMap {
        // Each RTP packet may yield zero or more bitmaps.
        decoder.decode(it)
      }
  }

  private fun createRtpObservable(): Observable<RtpData> {
    return Observable.create {
      // serialize() lets the RTP and keep-alive threads both report to the same emitter.
      streamSession(it.serialize())
    }
  }

  /**
   * Returns the base uri when path is null, path itself when it parses, and otherwise path
   * appended without a separator to Content-Base, then Content-Location, then the base uri.
   */
  private fun resolveUri(uri: RtspUrl, response: Response, path: String?) =
    if (path == null) {
      uri
    } else {
      try {
        // Check if the server returned valid absolute uri
        RtspUrl.parse(path)
      } catch (e: Exception) {
        val contentBase = response.headers["Content-Base"]
        if (contentBase != null) {
          RtspUrl.parse("$contentBase$path")
        } else {
          val contentLocation = response.headers["Content-Location"]
          if (contentLocation != null) {
            RtspUrl.parse("$contentLocation$path")
          } else {
            RtspUrl.parse("$uri$path")
          }
        }
      }
    }

  private fun streamSession(emitter: ObservableEmitter<RtpData>) {
    val disposables = CompositeDisposable()
    val rtspConnection = RtspConnection(uri)
    var isPlaying = false
    // The lambda captures the variable, so teardown sees whether PLAY had succeeded at the moment
    // of disposal.
    emitter.setCancellable {
      this.teardown(disposables, isPlaying, rtspConnection)
    }

    try {
      val describeObs = rtspConnection.send(session.describe())
      var describeResult: Response = describeObs.blockingGet()
      // Only one retry is made: credentials built from the 401 response are set on the session,
      // and DESCRIBE is resent.
      if (describeResult.code == 401 && userInfo != null) {
        // Authenticate request
        session.setTransport(Authorization.create(describeResult, userInfo))
        describeResult = rtspConnection.send(session.describe()).blockingGet()
        if (!describeResult.isSuccessful) throw RequestFailed(describeResult.code, describeResult.reason)
      } else if (!describeResult.isSuccessful) {
        throw RequestFailed(describeResult.code, describeResult.reason)
      }

      fun ParsedMessage.supportedMediaCheck() {
        // Rejects the stream unless the first media item's arg3 is exactly "26".
        if (items.firstOrNull()?.command?.arg3 != "26") throw UnsupportedCodec
      }

      Protocol.parse(describeResult.body).run {
        supportedMediaCheck()
        val videoInfo = items.firstOrNull { it.command.name == "video" }
        val aggregatedControlUrl = videoInfo?.control?.value
        val aggregateUrl = resolveUri(uri, describeResult, aggregatedControlUrl)

        val setupResponse = rtspConnection.send(session.setup(aggregateUrl)).blockingGet()
        if (!setupResponse.isSuccessful) throw StreamSetupFailed(setupResponse.code, setupResponse.reason)
        // For example, "1234; timeout=60" becomes "1234;timeout=60" and then "1234".
        val sessionId = setupResponse.headers["Session"]?.replace(" ", "")?.substringBefore(";")
        session.setSessionId(sessionId)

        // Listening starts before PLAY is sent, so payloads that arrive right after the server
        // starts are caught.
        disposables.add(
          rtspConnection.rtpPayloads()
            .subscribeOn(Schedulers.io())
            .subscribe({ payload ->
              try {
                // A packet that fails to parse is logged and dropped, and the stream continues.
                emitter.onNext(RtpData.fromBytes(payload))
              } catch (ex: Exception) {
                Logger.warn("Failed to parse RTP")
              }
            }, { ex ->
              Logger.logError(ex, "RTP Listener failed")
              emitter.onError(ex)
            }),
        )
        val playResponse = rtspConnection.send(session.play()).blockingGet()
        if (!playResponse.isSuccessful) throw StreamSetupFailed(playResponse.code, playResponse.reason)
        // Set only after PLAY succeeds; teardown sends TEARDOWN only when this is true.
        isPlaying = true
        // The first keep-alive goes out 30 seconds after PLAY; one failed request ends the stream.
        val keepAliveObs =
          Observable.interval(30, TimeUnit.SECONDS)
            .flatMapSingle {
              rtspConnection.send(session.getParameter())
            }
        disposables.add(keepAliveObs.subscribe({ Logger.info(SUCCESS_KEEP_ALIVE_MSG) }) { ex -> emitter.onError(ex) })
      }
    } catch (e: Throwable) {
      // Thrown request, codec and setup errors end the stream, and the cancellable set above then
      // runs teardown.
      emitter.onError(e)
    }
  }

  private fun teardown(
    disposables: CompositeDisposable,
    isPlaying: Boolean,
    rtspConnection: RtspConnection,
  ) {
    // Stops the RTP and keep-alive subscriptions before the teardown request is sent.
    disposables.clear()
    if (isPlaying) {
      try {
        Logger.info("Sending teardown")
        // The request waits up to 5 seconds on a new thread; a failure is only logged, and the
        // connection closes either way.
        rtspConnection.send(session.teardown())
          .subscribeOn(Schedulers.newThread())
          .timeout(5, TimeUnit.SECONDS)
          .blockingGet()
      } catch (e: Exception) {
        Logger.logError(e, "Error while sending teardown")
      }
    }
    rtspConnection.close()
  }
}
