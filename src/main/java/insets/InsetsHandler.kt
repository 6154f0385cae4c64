package insets

import app.layout.LayoutMetrics
import chartcontext.ChartState

/**
 * Both hooks default to doing nothing, so implementers override only the ones for which they need
 * to reserve space.
 */
interface InsetsHandler {

    /**
     * Computes the insets into [outInsets]; does nothing by default.
     *
     * @param context the current [ChartState].
     * @param outInsets used to store the output.
     */
    fun computeInsetsWithSpacing(context: ChartState, spacing: Float, outInsets: InsetsTarget) = Unit

    /**
     * Computes the insets into [outInsets]; does nothing by default.
     *
     * @param context the current [ChartState].
     * @param outInsets used to store the output.
     * @param horizontalDimensions the chart's horizontal dimensions.
     */
    fun computeInsets(
        context: ChartState,
        outInsets: Insets,
        horizontalDimensions: LayoutMetrics
    ) = Unit
}
