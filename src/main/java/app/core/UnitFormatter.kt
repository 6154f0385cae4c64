package app.core

import app.model.Range
import app.model.UnitType
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.roundToInt

object UnitFormatter {

    private fun formatDegree(value: Float): String {
        return "%.1f\u00B0".format(value)
    }

    private fun formatDecimal(decimals: Int, value: Float, unit: UnitType): String {
        // Rounds twice with HALF_UP, first to decimals+1 places and then to decimals. For 0.449 at
        // 1 decimal this gives 0.45 and then 0.5, not 0.4.
        val step1 = BigDecimal(value.toDouble()).setScale(decimals + 1, RoundingMode.HALF_UP)

        if (decimals == 0) {
            // No decimal output: round to integer
            val bd = step1.setScale(0, RoundingMode.HALF_UP)
            return bd.toString() + unit.value
        } else {
            // Output rounded to `decimals` places
            val result = String.format("%." + decimals + "f", step1)
            return result + unit.value
        }
    }

    private fun formatPercent(range: Range, value: Float): String {
        // Maps the value's position within the range: 25 in 10..60 gives 30%. If max equals min,
        // a value at min gives 0% and other values clamp to Int bounds.
        val ratio = ((value - range.min) / ((range.max) - (range.min))) * 100
        val percent = (if (ratio.isNaN()) 0 else ratio.roundToInt()).toString()
        return "$percent%"
    }

    fun normalizeValue(unit: UnitType, range: Range, value: String): String {
        // Try parsing immediately
        val parsedValue = value.parseFloatOrNull()

        // If parsing fails, return original string immediately
        if (parsedValue == null) return value

        val output = when (unit) {
            UnitType.UNKNOWN -> value

            UnitType.PERCENT -> formatPercent(range, parsedValue)

            UnitType.DEGREE -> formatDegree(parsedValue)
        }

        return output.replace(",", ".")
    }

    // Defaults to 2 decimals for UNKNOWN and 0 decimals for PERCENT and DEGREE.
    fun formatWithPrecision(unit: UnitType, value: Float, precision: Int?): String {
        val formatted = when (unit) {
            UnitType.UNKNOWN -> {
                formatDecimal(precision ?: 2, value, unit)
            }

            UnitType.PERCENT -> {
                formatDecimal(precision ?: 0, value, unit)
            }

            UnitType.DEGREE -> {
                formatDecimal(precision ?: 0, value, unit)
            }
        }
        return formatted.replace(",", ".")
    }
}
