/*
 * Parses a rule for days 1, 2 and 3, removes Tuesday, and checks that the copy constructor carries
 * the reduced day set.
 */
package app.event.model

import org.junit.Assert.assertEquals
import org.junit.Test
import schedule.Weekday

class EventRuleItemTest {

    @Test
    fun aCopyKeepsARemovedDayRemoved() {
        val rule = EventRuleItem.parse("alarm,1, \"30 7 * * 1,2,3\"", 0)
        rule.removeDay(Weekday.TUE.ordinal)

        assertEquals(setOf(Weekday.MON, Weekday.WED), EventRuleItem(rule).days)
    }
}
