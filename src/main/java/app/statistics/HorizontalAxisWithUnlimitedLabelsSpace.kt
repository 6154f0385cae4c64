/*
 * A horizontal Vico axis whose reserved height comes from measuring its labels rather than from a
 * share of the chart. getInsets takes that height from getDesiredHeight.
 * updateHorizontalDimensions adds half-label padding at the chart's edges in the full-width
 * layout. drawBehindChart draws guidelines, ticks, labels and the axis line in one pass, placing
 * every item through xToPixels. The Builder copies the shared Axis.Builder settings and the item
 * placer onto a new instance.
 */
package app.statistics

import com.patrykandpatrick.vico.core.axis.Axis
import com.patrykandpatrick.vico.core.axis.AxisItemPlacer
import com.patrykandpatrick.vico.core.axis.AxisPosition
import com.patrykandpatrick.vico.core.chart.dimensions.HorizontalDimensions
import com.patrykandpatrick.vico.core.chart.dimensions.MutableHorizontalDimensions
import com.patrykandpatrick.vico.core.chart.draw.ChartDrawContext
import com.patrykandpatrick.vico.core.chart.insets.Insets
import com.patrykandpatrick.vico.core.chart.layout.HorizontalLayout
import com.patrykandpatrick.vico.core.chart.values.ChartValues
import com.patrykandpatrick.vico.core.component.text.HorizontalPosition
import com.patrykandpatrick.vico.core.component.text.VerticalPosition
import com.patrykandpatrick.vico.core.context.MeasureContext

/**
 * A horizontal axis whose label space is not capped at a share of the chart height: the labels
 * get the height that [longestLabelText] (or, without it, the longest label shown) needs.
 */
class HorizontalAxisWithUnlimitedLabelsSpace<Position : AxisPosition.Horizontal>(
    override val position: Position,
) : Axis<Position>() {

    /** Decides at which x values ticks, guidelines and labels stand. */
    var itemPlacer: AxisItemPlacer.Horizontal = AxisItemPlacer.Horizontal.default()

    /** The label text that sizes the label space; null measures the labels themselves. */
    var longestLabelText: CharSequence? = null

    override fun drawBehindChart(context: ChartDrawContext): kotlin.Unit = with(context) {
        val chartValues = chartValuesProvider.getChartValues(null)
        val xRange = chartValues.minX..chartValues.maxX
        val isBottom = position.isBottom
        // A bottom axis draws its line at the top of its bounds, next to the chart; a top axis
        // draws it at the bottom of its bounds.
        val axisTop = if (isBottom) bounds.top else bounds.bottom - axisThickness
        val tickTop = if (isBottom) bounds.top else bounds.bottom - axisThickness - tickLength
        // A tick covers the axis thickness plus the tick length. For example, with a bottom axis,
        // bounds.top 100, thickness 1 and length 4, the tick runs from 100 to 105.
        val tickBottom = tickTop + axisThickness + tickLength
        val labelValues = itemPlacer.getLabelValues(this, xRange, xRange)
        // When the placer gives no separate line positions, guidelines and ticks stand at the
        // label positions.
        val lineValues = itemPlacer.getLineValues(this, xRange, xRange) ?: labelValues
        val labelWidth = getLabelWidth(labelValues, chartValues)

        lineValues.forEach { x ->
            val centerX = xToPixels(x, chartValues)
            // Each guideline spans the full height of the chart at its x value.
            guideline?.drawVertical(this, chartBounds.top, chartBounds.bottom, centerX, 1f, 1f)
            tick?.drawVertical(this, tickTop, tickBottom, centerX, 1f, 1f)
        }

        // Labels are anchored at the tick end farther from the chart: below tickBottom on a bottom
        // axis, above tickTop on a top axis. Their width is capped at labelWidth, and their height
        // is unlimited.
        label?.let { label ->
            labelValues.forEach { x ->
                label.drawText(
                    this,
                    valueFormatter.formatValue(x, chartValues),
                    xToPixels(x, chartValues),
                    if (isBottom) tickBottom else tickTop,
                    HorizontalPosition.Center,
                    if (isBottom) VerticalPosition.Bottom else VerticalPosition.Top,
                    labelWidth,
                    Int.MAX_VALUE,
                    labelRotationDegrees,
                )
            }
        }

        // The axis line is centred on the middle of its thickness.
        axisLine?.drawHorizontal(this, chartBounds.left, chartBounds.right, axisTop + axisThickness / 2, 1f, 1f)
    }

    /**
     * Nothing is drawn above the chart; everything is drawn in drawBehindChart.
     */
    override fun drawAboveChart(context: ChartDrawContext) = kotlin.Unit

    override fun updateHorizontalDimensions(context: MeasureContext, horizontalDimensions: MutableHorizontalDimensions) {
        // In the full-width layout the first and last labels stand at the chart's edges; half of
        // each is kept inside the chart when the placer asks for it.
        if (context.horizontalLayout !is HorizontalLayout.FullWidth) return
        // Without a label component, no padding is added.
        val label = label ?: return
        val chartValues = context.chartValuesProvider.getChartValues(null)
        // The padding is half the width of the formatted minX label, because that label is centred
        // on the chart's start edge.
        val firstPadding = if (itemPlacer.getAddFirstLabelPadding(context)) {
            label.getWidth(context, valueFormatter.formatValue(chartValues.minX, chartValues), Int.MAX_VALUE, Int.MAX_VALUE, labelRotationDegrees, false) / 2
        } else {
            0f
        }
        val lastPadding = if (itemPlacer.getAddLastLabelPadding(context)) {
            label.getWidth(context, valueFormatter.formatValue(chartValues.maxX, chartValues), Int.MAX_VALUE, Int.MAX_VALUE, labelRotationDegrees, false) / 2
        } else {
            0f
        }
        // Only the last two values, the start and end padding, are non-zero here.
        horizontalDimensions.ensureValuesAtLeast(0f, 0f, 0f, firstPadding, lastPadding)
    }

    override fun getInsets(context: MeasureContext, outInsets: Insets, horizontalDimensions: HorizontalDimensions) {
        // The full height goes to the side the axis is on, and the other side gets 0.
        val height = getDesiredHeight(context)
        outInsets.top = if (position.isTop) height else 0f
        outInsets.bottom = if (position.isBottom) height else 0f
    }

    private fun getDesiredHeight(context: MeasureContext): Float = with(context) {
        val labelHeight = label?.let { label ->
            val texts = longestLabelText?.let { listOf(it) } ?: run {
                val chartValues = chartValuesProvider.getChartValues(null)
                listOf(chartValues.minX, (chartValues.minX + chartValues.maxX) / 2, chartValues.maxX)
                    .map { valueFormatter.formatValue(it, chartValues) }
            }
            texts.maxOfOrNull { label.getHeight(this, it, Int.MAX_VALUE, Int.MAX_VALUE, labelRotationDegrees, false) }
        } ?: 0f
        // An Exact or Fraction constraint replaces the measured height. Any other constraint adds
        // the axis thickness and tick length to the tallest label; for example, 12 + 1 + 4 = 17.
        when (val constraint = sizeConstraint) {
            is SizeConstraint.Exact -> constraint.sizeDp.pixels
            is SizeConstraint.Fraction -> canvasBounds.height() * constraint.fraction
            else -> labelHeight + axisThickness + tickLength
        }
    }

    private fun ChartDrawContext.xToPixels(x: Float, chartValues: ChartValues): Float {
        // In right-to-left layouts the axis starts at the right edge and layoutDirectionMultiplier
        // reverses the direction of the offset.
        val start = if (isLtr) chartBounds.left else chartBounds.right
        // The offset is the start padding plus the number of xStep steps from minX times xSpacing,
        // less the scroll. For example, with startPadding 10, x 3, minX 0, xStep 1 and spacing 20,
        // the result is 70 pixels from the start, before scrolling.
        return start + layoutDirectionMultiplier *
            (horizontalDimensions.startPadding + (x - chartValues.minX) / chartValues.xStep * horizontalDimensions.xSpacing) -
            horizontalScroll
    }

    private fun ChartDrawContext.getLabelWidth(labelValues: List<Float>, chartValues: ChartValues): Int {
        // A label may take the space up to the next label.
        val step = if (labelValues.size > 1) (labelValues[1] - labelValues[0]) / chartValues.xStep else 1f
        // The width never drops below 1 pixel, even when the spacing rounds down to 0.
        return (horizontalDimensions.xSpacing * step).toInt().coerceAtLeast(1)
    }

    /**
     * Creates [HorizontalAxisWithUnlimitedLabelsSpace] instances.
     */
    class Builder<Position : AxisPosition.Horizontal>(builder: Axis.Builder<Position>? = null) :
        Axis.Builder<Position>(builder) {

        /**
         * This value is copied onto the built axis; a new default placer is used unless it is set.
         */
        var itemPlacer: AxisItemPlacer.Horizontal = AxisItemPlacer.Horizontal.default()

        @Suppress("UNCHECKED_CAST")
        inline fun <reified T : Position> build(): HorizontalAxisWithUnlimitedLabelsSpace<T> {
            // The reified type argument chooses the position object, and any other position class
            // throws.
            val position = when (T::class.java) {
                AxisPosition.Horizontal.Top::class.java -> AxisPosition.Horizontal.Top
                AxisPosition.Horizontal.Bottom::class.java -> AxisPosition.Horizontal.Bottom
                else -> throw IllegalStateException("Got unknown AxisPosition class ${T::class.java.name}")
            } as Position
            return HorizontalAxisWithUnlimitedLabelsSpace(position).also { axis ->
                axis.label = label
                // The builder's axis property is the axis line component.
                axis.axisLine = this.axis
                axis.tick = tick
                axis.tickLengthDp = tickLengthDp
                axis.guideline = guideline
                axis.valueFormatter = valueFormatter
                axis.sizeConstraint = sizeConstraint
                axis.titleComponent = titleComponent
                axis.title = title
                axis.labelRotationDegrees = labelRotationDegrees
                axis.itemPlacer = itemPlacer
            } as HorizontalAxisWithUnlimitedLabelsSpace<T>
        }
    }
}
