/*
 * Binds one interval-schedule row. When the row is not clickable, the hideClicks view is shown;
 * otherwise it is hidden. The row shows its schedule's intervals through a single IntervalAdapter
 * in a RecyclerView, titles itself with its days, and reports its adapter position when edit is
 * tapped. The title comes from string arrays: a full day name for one day, and fixed short-array
 * entries for special day sets.
 */
package app.schedule.action

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapters.IntervalAdapter
import app.schedule.model.Day
import app.schedule.model.IntervalSchedule
import com.velretec.mygrenton.R

class WeekdayItemHolder(view: View) : BaseViewHolder<IntervalSchedule>(view) {
    /**
     * A single adapter is kept for the holder's lifetime, and each bind hands it the new interval
     * set.
     */
    private val itemAdapter = IntervalAdapter()

    override fun bind(item: IntervalSchedule, listener: (Int) -> Unit, clickable: Boolean) {
        if (!clickable) {
            itemView.findViewById<View>(R.id.hideClicks).visibility = View.VISIBLE
        } else {
            itemView.findViewById<View>(R.id.hideClicks).visibility = View.GONE
        }

        itemAdapter.setIntervals(item.intervalSet)
        itemView.findViewById<RecyclerView>(R.id.timeContainer).adapter = itemAdapter
        itemView.findViewById<TextView>(R.id.timerScheduleTitle).text = formatWeekdays(item.ids)
        itemView.findViewById<TextView>(R.id.scheduleEditButton).setOnClickListener { onEditClick(listener) }
    }

    /** Formats weekday names into human-readable text (e.g., "Mon, Tue, Wed and Fri"). */
    private fun formatWeekdays(set: Set<Day>): CharSequence {
        // Day.value indexes both arrays, so each Day's value must be a valid index into week_days
        // and week_days_short.
        if(set.size == 1){
            return itemView.context.resources.getStringArray(R.array.week_days)[set.first().value]
        } else {
            val weekArr = itemView.context.resources.getStringArray(R.array.week_days_short)

            // Exact sets only: {SAT, SUN} uses index 8, all seven days use 9, and the five MON–FRI
            // days use 7. Any other set falls through to the list.
            if(set.containsAll(setOf(Day.SAT, Day.SUN)) && set.size == 2){
                return weekArr[8]
            }
            if(set.size == 7){
                return weekArr[9]
            }
            if(set.containsAll(setOf(Day.MON, Day.THU, Day.WED, Day.TUE, Day.FRI)) && set.size == 5){
                return weekArr[7]
            }
            val and = itemView.context.getText(R.string.and_text).toString()
            var result = ""

            // For sorted days A, B, C this builds "A, B, C, ". It then drops the last comma,
            // giving "A, B, C ", and replaces the final comma with the and-word, giving "A, B and
            // C ". An empty set leaves result empty, so "" is returned.
            set.sortedBy { it }.forEach { result += "${weekArr[it.value]}, " }
            if (result.lastOrNull() == ' ') {
                val subResult = result.removeRange(result.length - 2, result.length - 1).toString()
                return subResult.substringBeforeLast(",") + " $and" + subResult.substringAfterLast(",")
            }
            return result
        }
    }

    private fun onEditClick(listener: (Int) -> Unit) {
        listener.invoke(adapterPosition)
    }
}
