package insets

import app.layout.LayoutMetrics
import com.patrykandpatrick.vico.core.chart.insets.HorizontalInsets
import com.patrykandpatrick.vico.core.context.MeasureContext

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
    fun computeInsetsWithSpacing(context: MeasureContext, spacing: Float, outInsets: HorizontalInsets) = Unit

    /**
     * Computes the insets into [outInsets]; does nothing by default.
     *
     * @param context the current [ChartState].
     * @param outInsets used to store the output.
     * @param horizontalDimensions the chart's horizontal dimensions.
     */
    fun computeInsets(
        context: MeasureContext,
        outInsets: Insets,
        horizontalDimensions: LayoutMetrics
    ) = Unit
}
