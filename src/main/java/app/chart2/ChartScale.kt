/*
 * Extension functions that derive the chart's horizontal zoom scale and scroll offset from layout
 * metrics and chart bounds, with the default offset taken from the view's own width.
 */
package app.chart2

import android.graphics.RectF
import app.layout.LayoutMetrics
import kotlin.math.max
import kotlin.math.min

/**
 * Returns the scale that fits the content into the available chart width,
 * or 1 when no scaling applies.
 */
fun ChartState.computeScaleFactor(
    horizontalDimensions: LayoutMetrics,
    chartBounds: RectF,
    autoScaleUp: AutoScaleMode
) = if (horizontalDimensions.getSpan(zoom.toCoordinates().index) < chartBounds.width() - horizontalDimensions.paddingStart) {
    // Content narrower than the available width (bounds width minus start padding) is stretched
    // only in Full mode, e.g. 500 available over a span of 100 gives 5, capped at 10.
    if (autoScaleUp != AutoScaleMode.Full) {
        1f
    } else {
        min(
            (chartBounds.width() - horizontalDimensions.paddingStart) / horizontalDimensions.getSpan(zoom.toCoordinates().index),
            10f
        )
    }
} else {
    if (!isLocked) {
        (chartBounds.width() - horizontalDimensions.paddingStart) / horizontalDimensions.getSpan(zoom.toCoordinates().index)
    } else {
        1f
    }
}

fun ChartState.computeOffset(
    offset: Float,
    horizontalDimensions: LayoutMetrics,
    newScale: Float? = null
): Float {
    val scaledLayout = newScale?.let { horizontalDimensions.scale(newScale) }
        ?: horizontalDimensions
    val start = scaledLayout.getItemStart(zoom.toCoordinates().index)
    val expectedOffset = scale * (start - offset)
    // Offsets measured from the end are kept non-negative, and those from the start non-positive.
    return if (isOffsetFromEnd) {
        max(expectedOffset, 0f)
    } else {
        min(expectedOffset, 0f)
    }
}

fun ChartView.computeDefaultOffset() = computeOffset(bounds.width(), dimensions)
