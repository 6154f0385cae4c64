/*
 * Shows day cells in a RecyclerView, binding each with one shared show-all flag, and lets callers
 * flip a cell between Active and Used. setItems replaces the whole list and sets the flag
 * together. toggleMode changes the cell in place and redraws every row. hasAnyEnabled reports
 * whether any cell is still Active. The callback given at construction goes to every view holder
 * the adapter creates.
 */
package ui.picker

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.timepicker.WeekDayViewHolder
import com.velretec.mygrenton.R
import ds.Callback
import schedule.DayCell
import schedule.DayState

class DayAdapter(private val listener: Callback) :
    RecyclerView.Adapter<WeekDayViewHolder>() {

    private val items: MutableList<DayCell> = mutableListOf()

    private var showAll = true

    override fun onBindViewHolder(
        holder: WeekDayViewHolder,
        position: Int,
    ) {
        items[position].let { item ->
            holder.bind(
                item, showAll
            )
        }
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): WeekDayViewHolder {
        return WeekDayViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.day_item,
                parent,
                false
            ), listener
        )
    }

    /**
     * showAll defaults to true, so a call that omits it undoes an earlier false.
     */
    fun setItems(list: List<DayCell>, showAll: Boolean = true) {
        this.showAll = showAll
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun toggleMode(position: Int): DayState {
        val cell = items[position]
        // Each flip creates a new state object: an Active cell becomes Used and a Used cell
        // becomes Active.
        cell.state = when (cell.state) {
            is DayState.Active -> DayState.Used()
            is DayState.Used -> DayState.Active()
        }
        notifyDataSetChanged()
        return items[position].state

    }

    fun hasAnyEnabled(): Boolean {
        return items.any {
            it.state is DayState.Active
        }
    }


    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        // The row id is the cell's id value widened to Long.
        return items[position].id.value.toLong()

    }


}
