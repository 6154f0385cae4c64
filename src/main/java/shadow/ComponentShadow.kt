package shadow

import android.graphics.Color
import android.graphics.Paint
import colors.ElevationOverlay
import drawing.DensityContext

/**
 * Defines the shadow attributes drawn on a shadowed component.
 */
data class ComponentShadow(
    /** The radius of the shadow. */
    val radius: Float = 0F,
    /** The horizontal shadow offset in dp. */
    val dx: Float = 0F,
    /** The vertical shadow offset in dp. */
    val dy: Float = 0F,
    /** The color of the shadow. */
    val color: Int = Color.TRANSPARENT,
    /** Whether an elevation overlay is applied to the background color. */
    val applyElevationOverlay: Boolean = false,
) {
    /** The last values applied, to skip re-applying them when nothing has changed. */
    private var cachedRadius: Float = 0F
    /**
     * These fields are not constructor parameters, so equals, hashCode and copy ignore them. A
     * copy starts with an empty cache.
     */
    private var cachedDx: Float = 0F
    private var cachedDy: Float = 0F
    private var cachedColor: Int = 0
    private var cachedDensity: Float = 0F

    private fun updateCache(
        context: DensityContext
    ): Boolean {
        // The cache belongs to this instance, not to a Paint. Applying unchanged values to a
        // second Paint, or with only a new colorBackground, is skipped. With any non-zero density,
        // the first call always applies because cachedDensity starts at 0.
        if (radius == cachedRadius && dx == cachedDx && dy == cachedDy && color == cachedColor && context.density == cachedDensity) {
            return false
        }

        cachedRadius = radius
        cachedDx = dx
        cachedDy = dy
        cachedColor = color
        cachedDensity = context.density

        return true
    }

    /**
     * Applies the shadow properties to the given [paint].
     *
     * @param context The context calling this method.
     * @param paint The [Paint] to apply the shadow on.
     * @param colorBackground The color of the background that will be behind the shadowed component.
     */
    private fun applyShadow(
        context: DensityContext,
        paint: Paint,
        colorBackground: Int,
    ) {
        // && binds tighter than ||. The shadow is cleared when the color is transparent, or when
        // radius, dx and dy are all zero. paint.color is left untouched on this path.
        if (color == Color.TRANSPARENT || radius == 0F && dx == 0F && dy == 0F) {
            paint.clearShadowLayer()
            return
        }

        paint.color = if (applyElevationOverlay) {
            ElevationOverlay.overlayColor(
                context,
                colorBackground,
                radius
            )
        } else colorBackground

        // radius, dx and dy are in dp and are converted to pixels for the context's density.
        paint.setShadowLayer(
            context.toPixels(radius),
            context.toPixels(dx),
            context.toPixels(dy),
            color
        )
    }

    /**
     * Applies the shadow properties to the given [paint].
     *
     * @param context The context calling this method.
     * @param paint The [Paint] to apply the shadow on.
     * @param colorBackground The color of the background that will be behind the shadowed component.
     */
    fun apply(context: DensityContext, paint: Paint, colorBackground: Int) {
        if (updateCache(context)) {
            applyShadow(context, paint, colorBackground)
        }
    }
}
