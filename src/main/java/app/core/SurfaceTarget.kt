/*
 * Commands for a camera source: a holder target starts it on that surface, and the shared close
 * target stops it.
 */
package app.core

import android.view.SurfaceHolder
import com.google.android.gms.vision.CameraSource

sealed class SurfaceTarget {
    abstract fun dispatch(source: CameraSource)

    class HolderTarget(
        private val holder: SurfaceHolder,
    ) : SurfaceTarget() {
        override fun dispatch(source: CameraSource) {
            // CameraSource.start can throw IOException.
            source.start(holder)
        }
    }

    object CloseTarget : SurfaceTarget() {
        override fun dispatch(source: CameraSource) {
            source.stop()
        }
    }
}
