/*
 * Derives axis bounds and x-axis spans for charts from a ChartEntryModel and a selected Period.
 * The bound methods gather every y value from all series through allValues. They then round the
 * extreme value away from zero with roundToSignificant, which rebuilds the number's plain string
 * with its leading digit raised by one and every later digit set to zero. periodSpan counts x
 * steps for a period and asks CalendarUtils about transitions on a day and about month lengths.
 */
package app.statistics

import com.patrykandpatrick.vico.core.entry.ChartEntryModel
import app.dalnora.CalendarUtils
import app.util.StatisticsViewModel
import java.util.Calendar
import java.util.Date
import java.math.BigDecimal

/**
 * Calculates the scales for charts.
 */
class ChartScale(
    private val timeProvider: CalendarUtils,
) {

    /**
     * Returns the largest y value across all series, or null when the model holds no points.
     */
    fun minValue(model: ChartEntryModel): Float? {
        return allValues(model).maxOrNull()
    }

    /**
     * Returns the smallest y value across all series, or null when the model holds no points.
     */
    fun maxValue(model: ChartEntryModel): Float? {
        return allValues(model).minOrNull()
    }

    fun periodSpan(
        chartType: StatisticsViewModel.ChartType,
        period: Period,
        from: Date,
        ) : Float {
        // Each fixed span is one less than the count it covers: a week of 7 days gives 6, and a
        // year of 12 months gives 11.
        return when (period) {
            Period.DAY -> {
                val cal = Calendar.getInstance()
                cal.time = from
                val transition = timeProvider.findTransitionOnDay(cal)
                // A transition on the day changes the count by one: a forward transition takes one
                // away, any other transition adds one, and no transition leaves it unchanged.
                val hasTransition = when (transition) {
                    null -> 0
                    else -> if (transition.isForward) -1 else 1
                }
                // Example: a line chart on a day with a forward transition gives 24 - 1 = 23, and
                // a column chart on a day with no transition gives 23.
                when (chartType) {
                    StatisticsViewModel.ChartType.COLUMN -> 23.0F
                    else -> 24.0F
                } + hasTransition
            }
            Period.WEEK -> 6.0F
            Period.MONTH -> {
                val calendar = timeProvider.toGregorianCalendar(from)
                // Calendar.MONTH is zero-based, so it indexes the list from monthsOfYear directly;
                // a 31-day month gives 30.
                val month = calendar.get(Calendar.MONTH)
                val year = calendar.get(Calendar.YEAR)
                val days = Month.monthsOfYear(timeProvider, year)
                days[month].days - 1.0F
            }

            Period.YEAR -> 11.0F
        }
    }

    fun fillPercent(model: ChartEntryModel): Float {
        val min = minValue(model)
        val max = maxValue(model)
        // Returns 100 when there are no points, or when both the largest and the smallest value
        // are 0, which means every point is 0.
        if (min == null || max == 0.0f && min == 0.0f) {
            return 100.0F
        }
        // A largest value at or below zero gives 0; otherwise the value is rounded up, so 37.5
        // gives 40.
        if (min <= 0.0F) {
            return 0.0F
        }
        return roundToSignificant(min)
    }

    fun minSpan(model: ChartEntryModel): Float {
        val percent = maxValue(model)
        // Only a negative smallest value gives a bound, rounded away from zero, so -37.5 gives
        // -40; empty or non-negative data gives 0.
        if (percent == null || percent >= 0.0F) {
            return 0.0F
        }
        return roundToSignificant(percent)
    }

    fun roundToSignificant(value: Float): Float {
        // The BigDecimal round trip turns exponent forms such as 1.0E10 into plain digits, so each
        // character position below holds a single digit, sign or separator.
        val chars = BigDecimal(value.toString()).toPlainString().toCharArray()

        // The parts are the sign, the leading digit plus one, and the rest zeroed: 37.5 gives 4
        // then "0.0" = 40.0, 9.5 gives 10 then ".0" = 10.0, and 0.25 gives 1 then ".00" = 1.0.
        return ("${signPrefix(value)}${digitCount(value, chars)}${digitString(value, chars)}").toFloat()
    }

    /**
     * @return the leading digit character, skipping a minus sign.
     */
    private fun signChar(value: Float, chars: CharArray): Char {
        if (value < 0.0F) {
            return chars[1]
        }
        return chars[0]
    }

    private fun signPrefix(value: Float): String {
        if (value < 0.0F) {
            return "-"
        }
        return ""
    }

    private fun trimmedDigits(value: Float, chars: CharArray): List<Char> {
        if (value < 0.0F) {
            return chars.drop(2)
        }
        return chars.drop(1)
    }

    private fun digitString(value: Float, chars: CharArray): String {
        return toDigitString(trimmedDigits(value, chars))
    }

    private fun digitCount(value: Float, chars: CharArray): Int {
        // Adding one lets a leading 9 become 10, which lengthens the number by one digit.
        return (signChar(value, chars).digitToInt() + 1)
    }

    private fun allValues(model: ChartEntryModel): List<Float> {
        return model.entries.map { it.map { p -> p.y } }.flatten()
    }

    private fun toDigitString(chars: List<Char>): String {
        // Keeps '.' and ',' where they are and turns every other character into '0', so the number
        // keeps its length.
        return chars.map { if (it == ',' || it == '.') it else '0' }.joinToString("")
    }
}
