/*
 * Checks how ScheduleEditor groups weekdays whose temperature arrays are equal, and that a
 * ScheduleDraft yields no data until it is loaded.
 */
package app.schedule4

import app.schedule.model.Day
import app.schedule.model.RawTemperatureData
import org.junit.Assert.assertEquals
import org.junit.Test

class ScheduleEditorTest {

    @Test
    fun aWeekWhoseMondayDiffersGivesMondayAloneAndTheRestTogether() {
        val editor = ScheduleEditor()
        val monday = FloatArray(96) { 18f }
        // Monday is first in the list, set to 18 while the other six days hold 21.
        editor.loadRawData(RawTemperatureData(5f, 30f, listOf(monday) + List(6) { FloatArray(96) { 21f } }))

        assertEquals(
            listOf(setOf(Day.MON), setOf(Day.TUE, Day.WED, Day.THU, Day.FRI, Day.SAT, Day.SUN)),
            editor.schedulesFor().map { it.ids },
        )
    }

    @Test
    fun aDraftNotYetLoadedHasNoRotatedDataAndTakesNoSchedule() {
        assertEquals(emptyList<FloatArray>(), ScheduleDraft().buildRotatedData().third)

        val editor = ScheduleEditor()
        editor.loadRawData(RawTemperatureData(5f, 30f, List(7) { FloatArray(96) { 21f } }))
        val draft = ScheduleDraft()
        draft.setScheduleData(editor.schedulesFor())
        // Schedules given without loaded raw data still leave buildData's third part empty.
        assertEquals(emptyList<FloatArray>(), draft.buildData().third)
    }
}
