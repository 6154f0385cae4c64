/*
 * Shows DayCell entries as week-day cells whose holders all share the constructor listener, and
 * toggles each day between DayState.Active and DayState.Used. getItem flips the state at a
 * position, redraws the list and returns the new state, and areDaysSelected reports whether any
 * day is Active.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.timepicker.WeekDayViewHolder as DayViewHolder
import schedule.DayCell
import schedule.DayState
import com.velretec.mygrenton.R

class WeekDaysAdapter(private val listener: (Int) -> Unit) : RecyclerView.Adapter<DayViewHolder>() {

    private val items = mutableListOf<DayCell>()

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
        return DayViewHolder(
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.day_item, parent, false),
            listener = listener
        )
    }

    /**
     * The item id comes from the day's own id value, so it does not depend on the row's position.
     */
    override fun getItemId(position: Int): Long {
        return items[position].id.value.toLong()
    }

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        bindItem(holder, position)
    }

    fun setDays(list: List<DayCell>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun bindItem(holder: DayViewHolder, position: Int) {
        // Every bind passes true as the holder's second argument.
        holder.bind(items[position], true)
    }

    fun getItem(position: Int): DayState {
        val day = items[position]
        // The when covers exactly Active and Used, and each toggle creates a new state instance
        // instead of reusing the old one.
        day.state =
            when (day.state) {
                is DayState.Active -> DayState.Used()
                is DayState.Used -> DayState.Active()
            }
        // The whole list is redrawn, although only one cell changed.
        notifyDataSetChanged()
        return items[position].state
    }

    /**
     * Returns at the first Active day; an empty list gives false.
     */
    fun areDaysSelected(): Boolean {
        items.forEach {
            if (it.state is DayState.Active) {
                return true
            }
        }
        return false
    }
}
