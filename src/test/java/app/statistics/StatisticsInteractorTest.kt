/*
 * Checks how far StatisticsInteractor lets each view browse back, counted in whole months, weeks,
 * years and days from October 2024 to today in UTC. It also checks the slot counts the provider
 * gives per period.
 */
package app.statistics

import androidx.test.ext.junit.runners.AndroidJUnit4
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import statistics.StatisticsSetup

@RunWith(AndroidJUnit4::class)
class StatisticsInteractorTest {
    private val setup = StatisticsSetup("UTC")
    private val interactor = setup.interactor
    /**
     * Today in UTC, matching the zone the setup is built with.
     */
    private val today = LocalDate.now(ZoneOffset.UTC)

    @After
    fun close() = setup.close()

    @Test
    fun browsingReachesBackToOctober2024AndNotIntoTheFuture() = runBlocking {
        val months = ChronoUnit.MONTHS.between(YearMonth.of(2024, 10), YearMonth.from(today)).toInt()
        assertTrue(interactor.hasMonthStatistics(-months))
        assertFalse(interactor.hasMonthStatistics(-months - 1))
        // One month ahead is refused as well.
        assertFalse(interactor.hasMonthStatistics(1))

        // The first week that starts on or after 1 October 2024, in the locale's week.
        val firstDay = DayOfWeek.of((Calendar.getInstance().firstDayOfWeek + 5) % 7 + 1)
        val firstWeek = LocalDate.of(2024, 10, 1).with(TemporalAdjusters.nextOrSame(firstDay))
        // Whole weeks from that first week to the start of the current one.
        val weeks = ChronoUnit.WEEKS.between(firstWeek, today.with(TemporalAdjusters.previousOrSame(firstDay))).toInt()
        assertTrue(interactor.hasWeekStatistics(-weeks))
        assertFalse(interactor.hasWeekStatistics(-weeks - 1))

        // The whole of 2024 counts for the year view, without moving the bound of the day view.
        assertTrue(interactor.hasYearStatistics(2024 - today.year))
        assertFalse(interactor.hasYearStatistics(2023 - today.year))
        val days = ChronoUnit.DAYS.between(LocalDate.of(2024, 10, 1), today).toInt()
        assertTrue(interactor.hasDayStatistics(-days))
        assertFalse(interactor.hasDayStatistics(-days - 1))
    }

    @Test
    fun periodsHaveTheirSlotCounts() {
        val provider = setup.provider
        // Period count for the date back periods from now, as dateFor gives it.
        fun slots(period: Period, back: Int) = provider.getPeriodCount(period, setup.periods.dateFor(period, back), back)
        val months = ChronoUnit.MONTHS.between(YearMonth.of(2024, 2), YearMonth.from(today)).toInt()
        // A day has 96 slots, a week 7, February 2024 has 29 days as a leap month, and a year 12.
        assertEquals(listOf(96, 7, 29, 12), listOf(slots(Period.DAY, 0), slots(Period.WEEK, 0), slots(Period.MONTH, -months), slots(Period.YEAR, 0)))
    }
}
