/*
 * Draws an outer and an inner Inset into the same rectangle, shrunk by this decorator's own
 * insets, and then records the full, unshrunk rectangle in ComponentBounds. At construction it
 * writes the four given values into the inner inset's insets.
 */
package inset

import bounds.ComponentBounds
import drawing.DensityContext

class InsetDecorator(
    private val outer: Inset,
    private val inner: Inset,
    private val top: Float,
    private val left: Float,
    private val bottom: Float,
    private val right: Float
) : Inset() {

    /**
     * Uses one value for all four sides.
     */
    constructor(outer: Inset, inner: Inset, inset: Float) : this(
        outer,
        inner,
        inset,
        inset,
        inset,
        inset
    )

    init {
        inner.insets().set(top, left, bottom, right)
    }

    override fun draw(
        density: DensityContext,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        z: Float
    ) {
        // Here left, top, right and bottom are the draw parameters, which hide the constructor
        // fields of the same names.
        val x0 = left + density.toPixels(insets().left)
        val y0 = top + density.toPixels(insets().top)
        val x1 = right - density.toPixels(insets().right)
        val y1 = bottom - density.toPixels(insets().bottom)

        outer.draw(
            density, x0, y0, x1, y1, z
        )
        inner.draw(
            density, x0, y0, x1, y1, z
        )
        // The bounds recorded are the incoming rectangle, not the shrunk one.
        ComponentBounds.record(density, left, top, right, bottom)
    }
}
