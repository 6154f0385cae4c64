/*
 * Checks that a percent is the value's place within its range, e.g. 25 in 10 to 60 gives (25 − 10)
 * / 50 = 30%, and that an empty range gives 0%.
 */
package app.core

import app.model.Range
import app.model.UnitType
import org.junit.Assert.assertEquals
import org.junit.Test

class UnitFormatterTest {

    @Test
    fun aPercentIsThePositionWithinTheRangeAndAnEmptyRangeGivesZero() {
        assertEquals("0%", UnitFormatter.normalizeValue(UnitType.PERCENT, Range(0f, 0f), "0"))
        assertEquals("30%", UnitFormatter.normalizeValue(UnitType.PERCENT, Range(10f, 60f), "25"))
    }
}
