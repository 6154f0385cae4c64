/*
 * Turns barcode detector results and surface lifecycle callbacks into RxJava streams. Detections
 * pass through a processor that forwards the first barcode of each frame into a Flowable. Surface
 * creation emits a HolderTarget and destruction emits CloseTarget. Each surface subscriber
 * registers its own callback, which is removed on disposal.
 */
package app.core

import android.view.SurfaceHolder
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.FlowableEmitter
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter

/**
 * LATEST keeps only the newest barcode while the consumer lags, dropping older ones.
 */
fun BarcodeDetector.observeDetections(): Flowable<Barcode> =
    Flowable.create({ emitter -> emitDetections(this, emitter) }, BackpressureStrategy.LATEST)

private fun emitDetections(source: BarcodeDetector, emitter: FlowableEmitter<Barcode>) {
    val listener = DetectionListener(emitter)
    emitter.setCancellable { noop() }
    source.setProcessor(listener)
}

private fun noop() = Unit

fun SurfaceHolder.observeSurface(): Observable<SurfaceTarget> =
    Observable.create { emitter -> emitSurfaceEvents(this, emitter) }

private fun emitSurfaceEvents(surface: SurfaceHolder, emitter: ObservableEmitter<SurfaceTarget>) {
    val callback = SurfaceCallback(emitter)
    // Set before addCallback, so disposal removes exactly this subscriber's callback instance.
    emitter.setCancellable { unregisterSurfaceCallback(surface, callback) }
    surface.addCallback(callback)
}

private fun unregisterSurfaceCallback(surface: SurfaceHolder, callback: SurfaceCallback) {
    surface.removeCallback(callback)
}

private class DetectionListener(
    private val emitter: FlowableEmitter<Barcode>,
) : Detector.Processor<Barcode> {
    override fun receiveDetections(result: Detector.Detections<Barcode>?) {
        // Returns early on a null result, a null item array or zero items, so empty frames emit
        // nothing.
        val detections = result?.detectedItems?.takeIf { it.size() != 0 } ?: return
        // Only the item at index 0 is forwarded, and other barcodes in the same frame are dropped.
        detections.valueAt(0)?.let(emitter::onNext)
    }

    override fun release() = Unit
}

private class SurfaceCallback(
    private val emitter: ObservableEmitter<SurfaceTarget>,
) : SurfaceHolder.Callback {
    override fun surfaceCreated(holder: SurfaceHolder) {
        emitter.onNext(SurfaceTarget.HolderTarget(holder))
    }

    /**
     * Size or format changes emit nothing.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = Unit

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        emitter.onNext(SurfaceTarget.CloseTarget)
    }
}
