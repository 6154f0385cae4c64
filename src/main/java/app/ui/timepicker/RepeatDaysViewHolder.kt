/*
 * Binds a schedule card with three parts: a title naming its weekdays, a nested list of its time
 * intervals, and an edit button that reports the card's adapter position. formatDays builds the
 * title from string resources.
 */
package app.ui.timepicker

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velretec.mygrenton.R
import schedule.Schedule
import schedule.Weekday
import ui.picker.TimeAndValueAdapter
import java.util.Comparator

class RepeatDaysViewHolder(view: View
) : BaseItemViewHolder(view) {

    /**
     * One adapter per holder, refilled with the schedule's interval set on each bind.
     */
    private val timeAdapter = TimeAndValueAdapter()

    override fun bind(itemModel: Any, listener: (Int) -> Unit, selected: Boolean) = bindItem(itemModel as Schedule, listener, selected)

    fun bindItem(item: Schedule, listener: (Int) -> Unit, selected: Boolean) {
        if (!selected) {
            val normalClickView = itemView.findViewById<View>(R.id.hideClicks)
            normalClickView.visibility = View.VISIBLE
        }

        with (item) {
            timeAdapter.setValues(this.intervalSet)
            itemView.findViewById<RecyclerView>(R.id.timeContainer).adapter = timeAdapter
            itemView.findViewById<TextView>(R.id.timerScheduleTitle).text =
                formatDays(this.ids)
            itemView.findViewById<TextView>(R.id.scheduleEditButton)
                .setOnClickListener { listener.invoke(bindingAdapterPosition) }
        }
    }

    /**
     * A single day uses its full name, indexed by Weekday.value. Exactly Saturday and Sunday, all
     * seven days, and exactly Monday to Friday use the labels at indexes 8, 9 and 7 of
     * week_days_short. Any other set is sorted and joined by short name. For days named a, b, c,
     * the string "a, b, c, " is trimmed to "a, b, c", then its last comma is replaced by the
     * and_text word, giving "a, b and c" when that word is "and".
     */
    private fun formatDays(set: Set<Weekday>): CharSequence {
        if (set.size == 1) {
            return itemView.context.resources.getStringArray(R.array.week_days)[set.first().value]
        }
        val daysNames = itemView.context.resources.getStringArray(R.array.week_days_short)
        if (set.containsAll(setOf(Weekday.SAT, Weekday.SUN)) && set.size == 2) {
            return daysNames[8]
        }
        if (set.size == 7) {
            return daysNames[9]
        }
        if (set.containsAll(setOf(Weekday.MON, Weekday.THU, Weekday.WED, Weekday.TUE, Weekday.FRI)) && set.size == 5) {
            return daysNames[7]
        }

        val andString = itemView.context.getText(R.string.and_text).toString()

        var names = ""
        set.sortedWith(WeekdayComparator()).forEach { names += "${daysNames[it.value]}, " }

        if (names.last() == ' ') {
            // drops the trailing comma and space
            names = names.removeRange(names.length - 2, names.length)
            names = names.substringBeforeLast(",") + " $andString " + names.substringAfterLast(", ")
        }
        return names
    }

    class WeekdayComparator : Comparator<Weekday> {
        override fun compare(p0: Weekday, p1: Weekday): Int {
            return compareValues(p0, p1)
        }

    }
}
