/*
 * Lists the twelve months with their day counts. February's length depends on whether the year is
 * a leap year, which is taken from a GregorianCalendar.
 */
package app.statistics

import app.dalnora.CalendarUtils

sealed class Month(val days: Int) {

    data object JANUARY : Month(31)

    class February(isNotLeapYear: Boolean) : Month(if (isNotLeapYear) 28 else 29)

    data object MARCH : Month(31)

    data object APRIL : Month(30)

    data object MAY : Month(31)

    data object JUNE : Month(30)

    data object JULY : Month(31)

    data object AUGUST : Month(31)

    data object SEPTEMBER : Month(30)

    data object OCTOBER : Month(31)

    data object NOVEMBER : Month(30)

    data object DECEMBER : Month(31)

    companion object {
        /**
         * Returns the months in the same order as Calendar.MONTH indexes them (January is 0), so
         * callers can index the list directly; a new February is built on each call.
         */
        fun monthsOfYear(timeProvider: CalendarUtils, year: Int): List<Month> =
            listOf(
                JANUARY,
                February(timeProvider.toGregorianCalendar().isLeapYear(year).not()),
                MARCH,
                APRIL,
                MAY,
                JUNE,
                JULY,
                AUGUST,
                SEPTEMBER,
                OCTOBER,
                NOVEMBER,
                DECEMBER
            )
    }
}
