package app.thermostat

import app.model.Range
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class ScheduleCodecTest {

    private val min = 5f
    private val max = 30f

    // Each day its own pattern in half degrees, e.g. day 2 slot 10 gives 5 + (2 * 7 + 10) % 51 / 2.
    private val week: List<FloatArray> = List(7) { day ->
        FloatArray(96) { slot -> min + ((day * 7 + slot) % 51) / 2f }
    }

    @Test
    fun encodedScheduleDecodesToTheSameWeek() {
        // Encoded as the writer does (max only), decoded as the sheet does (the widget's min and max).
        val encoded = CronTimeDayOfMonth(Range(max = max)).encode(week)
        val schedule = ScheduleDataMapper().toScheduleData(7L, EncodedData(min, max, encoded))

        assertEquals(7, schedule.decodeValues.size)
        week.forEachIndexed { day, values ->
            assertEquals(96, schedule.decodeValues[day].size)
            assertArrayEquals(values, schedule.decodeValues[day], 0f)
        }
    }

    @Test
    fun valuesOutsideTheRangeAreClamped() {
        val codec = CronTimeDayOfMonth(Range(min, max))
        val text = List(7) { List(96) { slot -> if (slot == 0) "40.0" else if (slot == 1) "1.5" else "21.5" }.joinToString(",") }
            .joinToString(";")

        val decoded = codec.decode(text)

        assertEquals(max, decoded[3][0])
        assertEquals(min, decoded[3][1])
        assertEquals(21.5f, decoded[3][2])
    }
}
