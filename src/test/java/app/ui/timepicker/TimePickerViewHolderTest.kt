/*
 * Checks that one view holder of the clock-mode picker adapter, bound first to one row and then to
 * the other, sets its hour and minute pickers from the row it is bound to each time.
 */
package app.ui.timepicker

import android.widget.FrameLayout
import android.widget.NumberPicker
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.velretec.mygrenton.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import schedule.MeasurementsUnit
import schedule.Meridiem
import schedule.PickerItem
import ui.picker.PickerAdapter

@RunWith(AndroidJUnit4::class)
class TimePickerViewHolderTest {

    @Test
    fun theIntervalRowsPickTheirOwnTimesWhenOneHolderServesBoth() {
        val adapter = PickerAdapter(MeasurementsUnit.Mode.ClockMode(meridiem = Meridiem.AM)) { _, _ -> }
        adapter.setItems(listOf(PickerItem("Start", "450", adapter.unit), PickerItem("End", "1320", adapter.unit)))
        // Only this holder exists, so binding position 1 reuses the same views that position 0
        // filled.
        val holder = adapter.onCreateViewHolder(FrameLayout(ApplicationProvider.getApplicationContext()), 0)
        fun pickedAt(position: Int): List<Int> {
            adapter.onBindViewHolder(holder, position)
            return listOf(R.id.firstPicker, R.id.secondPicker).map { holder.itemView.findViewById<NumberPicker>(it).value }
        }

        // 450 minutes is 07:30: hour 7, and "30", the third quarter of the minute picker. The
        // holder then recycled for the end row picks 22:00.
        assertEquals(listOf(7, 2), pickedAt(0))
        // 1320 / 60 = 22 hours with no minutes left, so the minute picker is at index 0.
        assertEquals(listOf(22, 0), pickedAt(1))
    }
}
