package app.statistics

import app.statistics.Period.DAY
import app.statistics.StatisticsObject.StatisticsType
import app.statistics.Unit.MultipliedUnit
import app.statistics.Unit.Multiplier
import app.statistics.Unit.PrecisionUnit
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt

class StatisticsValueFormatter {

    /**
     * Formats a given number to string according to given unit
     */
    fun formatWithUnit(value: Float, statisticsType: StatisticsType?): Pair<String, Unit?> {
        val unit = statisticsType?.unit
        // use multiplier
        if (value >= 1000 && unit is MultipliedUnit) {
            val multipliers = Multiplier.entries
            // Multipliers are tried in declared order, and the first one whose scaled value is
            // below 1000 wins. The last entry gets lastNumber false and is formatted with 0
            // decimals at any size, so the loop always returns.
            multipliers.forEachIndexed { index, multiplier ->
                val lastNumber = index < multipliers.lastIndex
                val number = formatNumber(value * multiplier.value, lastNumber)
                number?.let { return Pair(it, unit.withMultiplier(multiplier)) }
            }
        }
        // one decimal place for these units
        else if (unit == Unit.Lux || unit == Unit.Decibel || unit == Unit.Celsius ||
            unit == Unit.Percent && statisticsType == StatisticsType.Humidity || unit == Unit.FloatStatistics
        ) {
            return Pair(formatValue(value, 1), unit)
        } else if (unit == Unit.CubicMeter) {
            return Pair(formatValue(value, 2), unit)
        }

        // fallback: rounded value
        return Pair(value.roundToInt().toString(), unit)
    }

    fun formatForUnit(value: Float, unit: Unit): String = when {
        (value == 0f) -> unit.symbol
        // lastNumber is false, so formatNumber never returns null here.
        unit is MultipliedUnit -> formatNumber(value * unit.multiplier.value, false).toString()
        else -> formatNumber(value, false).toString()
    }

    /**
     * Formats the value of a set of objects.
     *
     * If the objects have a [SumUnit], it will be formatted for the sum of all values,
     * otherwise it will be formatted for the largest of all values.
     * @return the formatted values, and the unit
     */
    fun formatObjects(statisticsObjects: List<StatisticsObject>): Pair<String, Unit?> {
        // The first object's unit decides the scaling for the whole list.
        val unit = statisticsObjects.firstOrNull()?.type?.unit
        return if (unit is SumUnit) {
            scaleByTotal(statisticsObjects)
        } else {
            scaleByMaximum(statisticsObjects)
        }
    }

    /**
     * For a [SumUnit], averages the per-position totals of all objects up to the given index,
     * otherwise averages all values of all objects.
     */
    fun formatAggregate(
        period: Period,
        index: Int,
        statisticsObjects: List<StatisticsObject>,
        uptoCurrent: Int
    ): Pair<String, Unit?> {
        val type = statisticsObjects.firstOrNull()?.type
        val unit = type?.unit
        val value = if (unit is SumUnit) {
            // Size comes from the first object only. Positions that are missing or null in other
            // objects count as 0.
            val size = statisticsObjects.firstOrNull()?.values?.size ?: 0
            val totals = List(size) { position ->
                statisticsObjects.map { it.values }.map { it.getOrNull(position) ?: 0f }.sum()
            }
            val checkIndex = if (uptoCurrent == 0) {
                when {
                    // Under DAY with a PrecisionUnit, index counts hours and precision entries
                    // make one hour. Index 3 with precision 4 averages the first 12 totals.
                    period == DAY && unit is PrecisionUnit -> index * unit.precision
                    else -> index
                }
            } else {
                totals.size
            }
            // subList throws if checkIndex exceeds totals.size. An empty sublist averages to NaN.
            if (totals.isEmpty()) 0f else totals.subList(0, checkIndex).average().toFloat()
        } else {
            statisticsObjects.map { it.values.filterNotNull() }.flatten().average().toFloat()
        }
        // NaN from an empty average is shown as 0.
        return formatWithUnit(if (value.isNaN()) 0f else value, type)
    }

    private fun formatValue(value: Float, decimals: Int) =
        String.format("%.${decimals}f", value, Locale.getDefault())

    private fun getDecimalPlaces(value: Float, lastNumber: Boolean): Int? {
        val absValue = abs(value)
        return when {
            // 5.43219 gives "5.432", 54.3219 gives "54.32" and 543.219 gives "543.2".
            absValue < 10 -> 3
            absValue < 100 -> 2
            absValue < 1000 -> 1
            // A null return tells formatWithUnit to try the next multiplier.
            lastNumber -> null
            else -> 0
        }
    }

    fun formatNumber(value: Float, lastNumber: Boolean): String? {
        return getDecimalPlaces(value, lastNumber)?.let { decimals ->
            formatValue(value, decimals)
        }
    }

    private fun scaleByMaximum(list: List<StatisticsObject>): Pair<String, Unit?> {
        // An empty list formats as 0 with a null unit.
        val value = if (list.isEmpty()) 0f else list.maxOf { it.total }
        return formatWithUnit(value, list.firstOrNull()?.type)
    }

    private fun scaleByTotal(list: List<StatisticsObject>): Pair<String, Unit?> {
        val value = if (list.isEmpty()) 0f else list.map { it.total }.sum()
        return formatWithUnit(value, list.firstOrNull()?.type)
    }
}
