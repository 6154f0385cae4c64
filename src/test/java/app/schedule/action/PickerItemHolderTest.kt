/*
 * Inflates the time picker row, binds it to items given in minutes after midnight, and reads the
 * hour and minute pickers. Binding a second item to the same holder must replace the first item's
 * time.
 */
package app.schedule.action

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.NumberPicker
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.schedule.model.Meridiem
import app.schedule.model.PickerItem
import app.schedule.model.PickerUnit
import com.velretec.mygrenton.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class PickerItemHolderTest {

    @Test
    fun aFreshRowPicksItsItemsTimeAndARowBoundToAnotherItemPicksThatOnesTime() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val holder = PickerItemHolder(LayoutInflater.from(context).inflate(R.layout.time_picker_item, FrameLayout(context), false))
        val hours = PickerUnit.TimeUnit2.Hours(isAfterNoon = Meridiem.AM)
        // Values of the hour and minute pickers, in that order.
        fun picked() = listOf(R.id.firstPicker, R.id.secondPicker).map { holder.itemView.findViewById<NumberPicker>(it).value }

        // 450 minutes is 07:30: hour 7, and "30", the third quarter of the minute picker.
        holder.bind(PickerItem("Start", "450", hours), { _, _ -> }, false)
        assertEquals(listOf(7, 2), picked())

        holder.bind(PickerItem("End", "1320", hours), { _, _ -> }, false)
        // 1320 minutes is 22:00: hour 22 and minute index 0.
        assertEquals(listOf(22, 0), picked())
    }
}
