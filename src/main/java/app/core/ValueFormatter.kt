/*
 * Turns a ValueComponent's raw currentValue string into display text. formatValue picks a
 * rendering by valueType, then format appends a degree or percent sign by unit. FLOAT values are
 * padded or truncated to the component's precision, and INTEGER values drop any fractional part.
 * Blank numeric values show "--", and numeric values containing ASCII letters pass through
 * unchanged.
 */
package app.core

import app.model.UnitType
import app.model.ValueType
import widget.ValueComponent

object ValueFormatter {

    /**
     * Truncates rather than rounds: with precision 2, "3.14159" gives "3.14", "3.1" gives "3.10"
     * and "3" gives "3.00". With precision 0, "3.7" gives "3". Only the text between the first and
     * second dot is used as the decimal part.
     */
    private fun formatWithPadding(value: String, precision: Int): String {
        // Values containing letters are returned unchanged
        if (value.contains(Regex("[a-zA-Z]"))) return value
        val splitted = value.split(".")
        val decimalPart = splitted.getOrNull(1)
        // Normalized decimal part
        var decimal: String = if (precision > 0) "." else ""
        if (decimalPart != null) {
            if (decimalPart.length < precision) {
                decimal += decimalPart
                val pad = precision - decimalPart.length
                repeat(pad) { decimal += "0" }
            } else {
                decimal += decimalPart.take(precision)
            }
        } else {
            repeat(precision) { decimal += "0" }
        }
        return splitted[0] + decimal
    }


    private fun formatValue(component: ValueComponent): String {
        return when (component.valueType) {
            ValueType.STRING -> component.value.currentValue
            ValueType.FLOAT -> {
                if (component.value.currentValue.isNotBlank()) {
                    formatWithPadding(component.value.currentValue, component.precision)
                } else {
                    "--"
                }
            }

            ValueType.INTEGER -> {
                val value = component.value.currentValue
                when {
                    value.contains(Regex("[a-zA-Z]")) -> value // Return as is if there are any letters
                    // Truncates toward the dot, so "12.9" gives "12".
                    value.isNotBlank() && value.contains(".") -> value.substringBefore(".")
                    // Any other text without letters or a dot must parse as an Int, or toInt
                    // throws; "007" becomes "7".
                    value.isNotBlank() -> value.toInt().toString()
                    else -> "--"
                }
            }

            ValueType.BOOL -> {
                // Only exactly "0" is FALSE; any other string, including blank or "false", shows
                // TRUE.
                if (component.value.currentValue == "0") "FALSE" else "TRUE"
            }
        }
    }

    fun format(wwc: ValueComponent): String {
        val value = formatValue(wwc)
        // The unit sign is appended even to "--" and to passthrough text, for example "--%".
        return when (wwc.unit) {
            UnitType.UNKNOWN -> value
            UnitType.DEGREE -> appendDegree(value)
            UnitType.PERCENT -> appendPercent(value)

        }
    }

    private fun appendPercent(s: String): String {
        return "$s%"
    }

    private fun appendDegree(s: String): String {
        val degree = "\u00B0"
        return "$s$degree"
    }

}
