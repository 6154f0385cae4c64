package chart.axis

import app.chart2.ChartContext
import app.layout.LayoutMetrics
import chart.mode.ScrollMode
import chart.placer.ChartXAxisPlacer
import chart.range.ValueRange
import chart.state.ChartState
import kotlin.math.roundToInt

/**
 * Chart data provider for visible ticks. The ticks to be displayed are provided using two fields:
 * step and offset. Label on displayed on each tick from the provided set, which are the multiples of value represented
 * as [step] incremented by [offset] value . For example, if given step is equal to 3 and an offset is equal to 1
 * then all ticks which are multiple of 3 incremented by 1 will be displayed: 3*0 + 1 = 1, 3*1 + 1 = 4, 3*2 + 1 = 7, 3*3 + 1 = 10, ...
 **/
internal class StepTickProvider(
	private val step: Int,
	private val offset: Int,
	private val centered: Boolean,
	private val enabled: Boolean,
) : ChartXAxisPlacer {

	override fun isAligned(context: ChartState): Boolean {
		val bounds = context.viewport.bounds()
		// Exact float equality, so aligned only when the span less offset intervals divides evenly
		// into step intervals.
		return context.mode is ScrollMode.Scrollable && enabled
		  && ((bounds.end - bounds.start - bounds.interval * offset) % (bounds.interval * step) == 0f)
	}

	override fun isScrollable(context: ChartContext): Boolean {
		return centered
	}

	override fun isCenteredLabel(context: ChartState): Boolean {
		return context.mode is ScrollMode.Scrollable && this.enabled && offset == 0
	}

	override fun getMeasuredTickValues(
		context: ChartState,
		horizontalDimensions: LayoutMetrics,
		fullXRange: ValueRange
	): List<Float> {
		val bounds = context.viewport.bounds()
		return listOf(bounds.start, (bounds.start + bounds.end) / 2, bounds.end)
	}

	override fun getTickValues(context: ChartContext, visibleXRange: ValueRange, fullXRange: ValueRange): List<Float>? {
		val bounds = context.viewport.bounds()
		return when (context.mode) {
			is ScrollMode.Fixed -> {
				val remainder = (visibleXRange.lower - fullXRange.lower) % bounds.interval
				// With full lower 0, interval 1 and visible lower 2.5: remainder 0.5, so the first
				// tick is 3.
				val firstTick = visibleXRange.lower + (bounds.interval - remainder) % bounds.interval
				val ticks = ArrayList<Float>()
				var index = -1
				while (true) {
					val tick = index++ * bounds.interval + firstTick
					if (tick < fullXRange.lower) continue
					if (tick > fullXRange.upper) break
					ticks.add(tick)
					if (tick > visibleXRange.upper) break
				}
				ticks
			}
			is ScrollMode.Scrollable -> {
				null
			}
		}
	}

	override fun computeEndOffset(context: ChartState, horizontalDimensions: LayoutMetrics, position: Float): Float {
		// Non-centered labels take half the position.
		val position = if (centered) position else position / 2
		return when (context.mode) {
			is ScrollMode.Scrollable -> {
				val lastHorizontalLabelOffset = horizontalDimensions.paddingBottom
				(position - lastHorizontalLabelOffset).coerceAtLeast(0f)
			}
			is ScrollMode.Fixed -> {
				position
			}
		}
	}

	override fun computeStartOffset(context: ChartState, horizontalDimensions: LayoutMetrics, position: Float): Float {
		val position = if (centered) position else position / 2
		return when (context.mode) {
			is ScrollMode.Scrollable -> {
				val lastHorizontalLabelOffset = horizontalDimensions.depth
				(position - lastHorizontalLabelOffset).coerceAtLeast(0f)
			}
			is ScrollMode.Fixed -> {
				position
			}
		}
	}

	override fun getVisibleTicks(
		context: ChartContext,
		visibleXRange: ValueRange,
		fullXRange: ValueRange
	): List<Float> {
		val bounds = context.viewport.bounds()
		// How far visible lower is, in intervals past offset, from a step multiple. With start 0,
		// interval 1, lower 5, offset 1 and step 3: (5 - 1) % 3 = 1, so firstTick = 5 + 2 = 7, on
		// the 1, 4, 7 series.
		val stepMod = ((visibleXRange.lower - bounds.start) / bounds.interval - offset) % step
		val firstTick = visibleXRange.lower + (step - stepMod) % step * bounds.interval

		// From here offset shadows the constructor value and means the grid phase of bounds.start.
		val offset = (bounds.start % bounds.interval)
		var stop = false

		val ticks = ArrayList<Float>()
		// Starting two steps back lets candidates left of the visible range be tried; those below
		// bounds.start are skipped.
		var index = -2
		while (true) {
			val position = index++ * step * bounds.interval + firstTick
			// Snap the candidate onto the grid of interval multiples shifted by the bounds start
			val value = bounds.interval * ((position - offset) / bounds.interval).roundToInt() + offset
			// Ticks that land exactly on either end of the full range are never emitted.
			if (value < bounds.start || value == fullXRange.lower) continue
			if (value > bounds.end || value == fullXRange.upper) break
			ticks.add(value)
			// One tick beyond the visible range is kept, then generation stops
			if (value > visibleXRange.upper) {
				if (stop) break
				stop = true
			}
		}
		return ticks
	}
}
