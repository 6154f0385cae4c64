/*
 * Converts raw values within a min to max range into display units, and into integer steps whose
 * count depends on the precision.
 */
package app.core

import app.model.Range
import app.model.UnitType
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.roundToInt

object ProgressUnitMapper {

    fun mapValue(
        unitType: UnitType,
        minValue: Float,
        maxValue: Float,
        value: Float,
    ): Float {
        return when (unitType) {
            UnitType.UNKNOWN -> value

            UnitType.PERCENT ->
                ((value - minValue) / (maxValue - minValue)) * 100f

            UnitType.DEGREE ->
                value
        }
    }

    fun mapValueInRange(
        unitType: UnitType,
        range: Range,
        value: Float,
    ): Float = mapValue(
        unitType,
        range.min,
        range.max,
        value,
    )

    fun toScaledInt(
        minValue: Float,
        maxValue: Float,
        value: Float,
        precision: Int?,
    ): Int {
        val scale = scaleFactor(minValue, maxValue, precision)

        // Example: range 0 to 200 with precision 1 gives scale 2000, so value 50 maps to 500.
        return (((value - minValue) / (maxValue - minValue)) * scale).roundToInt()
    }

    fun scaleFactor(
        minValue: Float,
        maxValue: Float,
        precision: Int?,
    ): Int {
        // The range is rounded first, so a span of 0.4 counts as 0 before scaling.
        val rangeSize = (maxValue - minValue).roundToInt()

        val scale = when (precision) {
            null,
            0,
            -> rangeSize

            1,
            -> rangeSize * 10

            else -> (rangeSize * 10.0.pow(precision!!)).roundToInt()
        }

        // The scale is never below 100, so a range of 0 to 5 with precision 1 becomes 100 rather
        // than 50.
        return max(scale, 100)
    }
}
