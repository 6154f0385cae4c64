package app.core

import android.view.SurfaceHolder

fun fb.b_2.observeDetections(): gq.h_2<fb.a_2> =
    gq.h_2.g({ emitter -> emitDetections(this, emitter) }, gq.a_2.LATEST)

private fun emitDetections(source: fb.b_2, emitter: gq.i_2<fb.a_2>) {
    val listener = DetectionListener(emitter)
    emitter.c { noop() }
    source.e(listener)
}

private fun noop() = Unit

fun SurfaceHolder.observeSurface(): gq.s_2<SurfaceTarget> =
    gq.s_2.m { emitter -> emitSurfaceEvents(this, emitter) }

private fun emitSurfaceEvents(surface: SurfaceHolder, emitter: gq.t_2<SurfaceTarget>) {
    val callback = SurfaceCallback(emitter)
    // The callback handed over here removes the surface listener from the holder again.
    emitter.c { unregisterSurfaceCallback(surface, callback) }
    surface.addCallback(callback)
}

private fun unregisterSurfaceCallback(surface: SurfaceHolder, callback: SurfaceCallback) {
    surface.removeCallback(callback)
}

private class DetectionListener(
    private val emitter: gq.i_2<fb.a_2>,
) : eb.b_2.b_3 {
    override fun a(result: eb.b_2.a_2?) {
        // A null result or an empty set emits nothing. Otherwise only the entry at index 0 is
        // forwarded, and only when it is non-null.
        val detections = result?.a()?.takeIf { it.size() != 0 } ?: return
        detections.valueAt(0)?.let(emitter::e)
    }

    override fun release() = Unit
}

private class SurfaceCallback(
    private val emitter: gq.t_2<SurfaceTarget>,
) : SurfaceHolder.Callback {
    override fun surfaceCreated(holder: SurfaceHolder) {
        emitter.e(SurfaceTarget.HolderTarget(holder))
    }

    /**
     * Size and format changes emit nothing; only surface creation and destruction are forwarded.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = Unit

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        emitter.e(SurfaceTarget.CloseTarget)
    }
}
