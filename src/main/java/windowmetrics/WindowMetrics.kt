/*
 * Value holder for a window's bounds and display density, with equality and hashing over both.
 */
package windowmetrics

import android.graphics.Rect
import windowcore.WindowBounds

class WindowMetrics(private val _bounds: WindowBounds, val density: Float) {

    /**
     * Wraps an android Rect in WindowBounds; getBounds converts back.
     */
    constructor(bounds: Rect, density: Float) : this(WindowBounds(bounds), density)

    fun getBounds(): Rect {
        return _bounds.toRect()
    }

    /**
     * Equal only to an object of exactly the same class with equal bounds and density.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as WindowMetrics
        if (_bounds != other._bounds) return false
        return density == other.density
    }

    override fun hashCode(): Int {
        return 31 * _bounds.hashCode() + density.hashCode()
    }

    override fun toString(): String {
        return "WindowMetrics(_bounds=$_bounds, density=$density)"
    }
}
