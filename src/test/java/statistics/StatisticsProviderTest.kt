/*
 * Measurements are recorded in the service built by StatisticsSetup and then loaded back as
 * per-day lists of quarter-hour slots. Loading goes through the interactor for the selected
 * objects, or through the provider directly. Each test creates its own setup in a chosen time
 * zone, and @After closes it.
 */
package statistics

import androidx.test.ext.junit.runners.AndroidJUnit4
import app.statistics.Period
import app.statistics.StatisticsObject
import app.statistics.StatisticsObject.StatisticsCategory
import app.statistics.StatisticsObject.StatisticsType
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StatisticsProviderTest {
    /**
     * Each test assigns this before using it, since the zone differs per test.
     */
    private lateinit var setup: StatisticsSetup

    @After
    fun close() = setup.close()

    @Test
    fun selectedObjectsDayComesAsQuarterHourSlots() = runBlocking {
        setup = StatisticsSetup("UTC")
        val service = setup.service
        // This is 06:00 yesterday in UTC; offset -1 below selects that day.
        val sixOClock = LocalDate.now(ZoneOffset.UTC).minusDays(1).atTime(6, 0).toInstant(ZoneOffset.UTC)
        service.addObject("key-1", "temp-1", "Kitchen", "temperature", "sensor")
        service.addObject("key-1", "energy-1", "Heat pump", "energy", "grid")
        service.addObject("key-1", "lux-1", "Hall", "lux", "sensor")
        // Readings come five minutes apart. 20, 21 and 22, at 06:00, 06:05 and 06:10, fall in slot
        // 24, which covers 06:00 to 06:15, and the test expects them to average to 21. 23, at
        // 06:15, starts slot 25.
        listOf(20f, 21f, 22f, 23f).forEachIndexed { i, value -> service.record("key-1", "temp-1", sixOClock.plusSeconds(300L * i), value) }
        service.record("key-1", "energy-1", sixOClock, 0.5f)
        service.record("key-1", "energy-1", sixOClock.plusSeconds(300), 0.5f)
        // lux-1 exists in the service but is never selected in the store, so it must not be
        // returned.
        service.record("key-1", "lux-1", sixOClock, 300f)
        setup.store.insertObject(StatisticsObject("temp-1", "Kitchen", StatisticsType.Temperature, StatisticsCategory.Sensor, emptyList()))
        setup.store.insertObject(StatisticsObject("energy-1", "Heat pump", StatisticsType.Energy, StatisticsCategory.Grid, emptyList()))

        setup.interactor.offset = -1
        val objects = setup.interactor.loadDayStatistics()

        // objects[1] is the kitchen in this expected order, which is not the order the objects
        // were inserted.
        assertEquals(listOf("Heat pump", "Kitchen"), objects.map { it.friendlyName })
        val kitchen = objects[1].values
        assertEquals(96, kitchen.size)
        assertEquals(listOf(21f, 23f), kitchen.subList(24, 26))
        assertEquals(2, kitchen.count { it != null })
        // The two 0.5 energy readings in slot 24 are expected to add up to 1.
        assertEquals(1f, objects[0].values[24])
    }

    @Test
    fun springForwardDaySplicesTwoRequestsIntoItsNinetyTwoSlots() = runBlocking {
        setup = StatisticsSetup("Europe/Warsaw")
        val zone = ZoneId.of("Europe/Warsaw")
        var transition = zone.rules.previousTransition(Instant.now())
        // Steps back through the zone's transitions until it reaches a gap, a day when clocks move
        // forward.
        while (!transition.isGap) transition = zone.rules.previousTransition(transition.instant)
        val day = transition.dateTimeBefore.toLocalDate()
        val midnight = day.atStartOfDay(zone).toInstant()
        setup.service.addObject("key-1", "temp-1", "Kitchen", "temperature", "sensor")
        // That day has 23 hours, so there are 92 quarter-hour readings taken every 15 real minutes
        // from midnight.
        repeat(92) { setup.service.record("key-1", "temp-1", midnight.plus(Duration.ofMinutes(15L * it)), it.toFloat()) }

        // A negative day count selects a day that many days back from today.
        val back = -ChronoUnit.DAYS.between(day, LocalDate.now(zone)).toInt()
        val values = setup.provider.getObjectsForPeriod(Period.DAY, back, listOf("temp-1")).single().values

        assertEquals((0 until 92).map { it.toFloat() }, values)
        // The day is fetched in two requests that meet at the gap: one from midnight at +01:00,
        // the next from 03:00 at +02:00.
        assertEquals(listOf("${day}T00:00:00+01:00", "${day}T03:00:00+02:00"), setup.service.requests.map { it.requestUrl!!.queryParameter("from") })
    }
}
