package app.core

import android.view.SurfaceHolder
import media.SurfaceSource

/**
 * Decides whether a source attaches to a holder or detaches; the sealed hierarchy limits this to
 * the two cases below.
 */
sealed class SurfaceTarget {
    abstract fun dispatch(source: SurfaceSource)

    class HolderTarget(
        private val holder: SurfaceHolder,
    ) : SurfaceTarget() {
        override fun dispatch(source: SurfaceSource) {
            source.attach(holder)
        }
    }

    object CloseTarget : SurfaceTarget() {
        override fun dispatch(source: SurfaceSource) {
            source.detach()
        }
    }
}
