/*
 * Finds the daylight-saving change in Europe/Warsaw, where clocks move forward at 02:00 on 31
 * March 2024. It checks that the change is reported on that day only and falls within the day's
 * first twelve hours.
 */
package app.dalnora

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.util.Calendar
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class CalendarUtilsTest {

    private val defaultZone = TimeZone.getDefault()
    private val calendarUtils = CalendarUtils(ApplicationProvider.getApplicationContext())

    /**
     * The default zone is global to the JVM, so it is put back after each test to keep Warsaw from
     * leaking into other tests.
     */
    @After
    fun restoreZone() = TimeZone.setDefault(defaultZone)

    /**
     * clear() drops the current time, so only the date and hour set here remain; the fields are
     * read in whatever default zone is set at call time.
     */
    private fun warsaw(day: Int, hour: Int) = Calendar.getInstance().apply {
        clear()
        set(2024, Calendar.MARCH, day, hour, 0)
    }

    @Test
    fun findsTheClockChangeOnlyOnItsOwnDay() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Warsaw"))

        val transition = calendarUtils.findTransitionOnDay(warsaw(31, 0))!!
        assertEquals(2, transition.date.hour)
        assertTrue(calendarUtils.isTransitionWithin(transition, warsaw(31, 0), warsaw(31, 12)))
        assertNull(calendarUtils.findTransitionOnDay(warsaw(30, 0)))
    }
}
