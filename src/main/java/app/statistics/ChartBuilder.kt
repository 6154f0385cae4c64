/*
 * Turns lists of statistics series into Vico chart entry models, choosing between column and line
 * layouts. A caller passes a period, an offset, a chart type and a unit to createChart. buildChart
 * resolves the offset into a date and then sends the data to one of four fill routines, chosen by
 * chart type, unit subtype and period. periodSize sets how many x positions the column and line
 * value routines produce. It reads month lengths from Month, so monthly charts follow the real
 * length of the month.
 */
package app.statistics

import app.dalnora.CalendarUtils
import app.util.StatisticsViewModel.ChartType
import com.patrykandpatrick.vico.core.entry.FloatEntry
import com.patrykandpatrick.vico.core.entry.composed.ComposedChartEntryModelProducer
import java.util.Calendar
import java.util.Date

class ChartBuilder(
    private val timeProvider: CalendarUtils,
    private val offsetedDateFactory: PeriodDateCalculator
) {

    /**
     * Each call builds a new producer; all series are added inside a single build transaction.
     */
    fun createChart(
        period: Period,
        chartType: ChartType,
        statistics: List<StatisticsObject>,
        unit: Unit,
        offset: Int
    ): ComposedChartEntryModelProducer =
        ComposedChartEntryModelProducer.build {
            buildChart(period, offset, chartType, unit, statistics, this)
        }

    /**
     * Returns true when any series has a run of exactly one non-null value that is closed by a
     * null, for example [1, null] gives true and [1, 2, null] gives false; a run at the very end
     * of a series is never closed, so it is not counted.
     */
    fun hasIsolatedPoint(statistics: List<StatisticsObject>): Boolean {
        statistics.forEach { stats ->
            stats.values.fold(mutableListOf<Float>()) { acc, f ->
                if (f == null) {
                    if (acc.size == 1) return true
                    acc.clear()
                } else acc.add(f)
                acc
            }
        }
        return false
    }

    private fun buildChart(
        period: Period,
        offset: Int,
        chartType: ChartType,
        unit: Unit,
        statistics: List<StatisticsObject>,
        builder: ComposedChartEntryModelProducer.Transaction
    ) {
        // Every branch needs this date, but only the MONTH period of periodSize reads it.
        val date = offsetedDateFactory.dateFor(period, offset)
        when (chartType) {
            ChartType.COLUMN -> when (unit) {
                is Unit.PrecisionUnit.IntPrecisionUnit -> when (period) {
                    // Integer precision on a DAY chart is the only case that groups values into
                    // summed columns; every other column chart plots raw values.
                    Period.DAY -> fillAverageColumns(builder, statistics, unit)
                    else -> fillColumnValues(builder, statistics, period, date)
                }
                else -> fillColumnValues(builder, statistics, period, date)
            }
            ChartType.LINE -> when (unit) {
                is Unit.PrecisionUnit.FloatPrecisionUnit -> fillLineSegments(builder, statistics, unit)
                else -> fillLineValues(builder, statistics, period, date)
            }
        }
    }

    private fun fillAverageColumns(
        builder: ComposedChartEntryModelProducer.Transaction,
        statistics: List<StatisticsObject>,
        unit: Unit.PrecisionUnit.IntPrecisionUnit
    ) {
        builder.add(statistics.map { stats ->
            val values = stats.values
            val size = values.size
            // An empty series still gets 24 columns, and all of them end up as zero.
            val dataSize = if (size == 0) 24 else (size /  4)
            val segments: MutableList<List<Float?>?> = ArrayList(dataSize)
            repeat(dataSize) { index ->
                val subList = if (unit.precision * (index + 1) <= size) {
                    values.subList(unit.precision * index, (index + 1) * unit.precision)
                } else null
                segments.add(subList)
            }
            // Nulls inside a group are dropped before summing, so a group made only of nulls sums
            // to 0.
            val maps  = segments.map { list -> list?.filterNotNull()?.sum() }
            maps.mapIndexed { index, sum -> if (sum == null ) {
                FloatEntry(index.toFloat(), 0.0f)
            } else {
                FloatEntry(index.toFloat(), sum)
            }
            }
        })
    }

    private fun fillColumnValues(
        builder: ComposedChartEntryModelProducer.Transaction,
        statistics: List<StatisticsObject>,
        period: Period,
        date: Date
    ) {
        // The number of x positions comes from the period, not from the data, so missing or extra
        // values are padded with zeros or cut off.
        val pointSize = periodSize(period, date)
        val indices = (0 until pointSize).toList()
        builder.add(statistics.map { stats ->
            indices.map { index ->
                if (stats.values.getOrNull(index) == null) {
                    FloatEntry(index.toFloat(), 0.0f)
                } else {
                    FloatEntry(index.toFloat(), stats.values[index]!!)
                }
            }
        })
    }

    private fun fillLineSegments(
        builder: ComposedChartEntryModelProducer.Transaction,
        statistics: List<StatisticsObject>,
        unit: Unit.PrecisionUnit.FloatPrecisionUnit
    ) {
        // Each series is split into runs of non-null values, and every run becomes its own
        // segment, so nulls show as gaps.
        statistics.forEach { stats ->
            val currentBatch = mutableListOf<Float>()
            var batchStartIndex: Int? = null
            val segments = mutableListOf<List<FloatEntry>>()

            stats.values.forEachIndexed { index, value ->
                if (value == null) {
                    if (currentBatch.isNotEmpty()) {
                        // A run of one value gets a second point 0.01 to the right, so the segment
                        // has two entries and can be drawn.
                        if (currentBatch.size == 1) {
                            segments.add(currentBatch.mapIndexed { i, f ->
                                listOf(
                                    FloatEntry(((batchStartIndex!! + i) / unit.precision).toFloat(), f),
                                    FloatEntry((batchStartIndex!! + i) / unit.precision + 0.01f, f)
                                )
                            }.flatten())
                        } else segments.add(currentBatch.mapIndexed { i, f ->
                            FloatEntry(((batchStartIndex!! + i) / unit.precision).toFloat(), f)
                        })
                    }
                    currentBatch.clear()
                } else {
                    if (currentBatch.isEmpty()) {
                        batchStartIndex = index
                    }
                    currentBatch.add(value)
                }

                // Whatever is left in the batch at the last index is added, and it may be empty if
                // the series ends with null.
                if (index == stats.values.lastIndex) {
                    segments.add(currentBatch.mapIndexed { i, f -> FloatEntry(((batchStartIndex!! + i) / unit.precision).toFloat(), f) })
                }
            }
            builder.add(segments)
        }
    }

    private fun fillLineValues(
        builder: ComposedChartEntryModelProducer.Transaction,
        statistics: List<StatisticsObject>,
        period: Period,
        date: Date
    ) {
        val pointSize = periodSize(period, date)
        val indices = List(pointSize) { it }

        // A series of zeros across the whole period is added first, which makes the chart span
        // every x position.
        builder.add(indices.map { index -> FloatEntry(index.toFloat(), 0f) })
        builder.add(statistics.map { stats ->
            stats.values.mapIndexedNotNull { index, value ->
                value?.let { FloatEntry(index.toFloat(), value) }
            }
        })
    }
    private fun periodSize(period: Period, date: Date): Int =
        when (period) {
            // 96 x positions for a day.
            Period.DAY -> 24 * 4
            Period.WEEK -> 7
            // Month gives the number of days, for example 29 for a February in a leap year.
            Period.MONTH -> date.let {
                val calendar = timeProvider.toGregorianCalendar(it)
                val monthIndex = calendar.get(Calendar.MONTH)
                val year = calendar.get(Calendar.YEAR)
                Month.monthsOfYear(timeProvider, year)[monthIndex].days
            }
            Period.YEAR -> 12
        }
}
