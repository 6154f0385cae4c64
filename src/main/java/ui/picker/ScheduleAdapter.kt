/*
 * Shows schedules in a RecyclerView with one repeat-days holder per row, and gives each row the
 * shared callback. setListener must be called before any row is bound, because listener is
 * lateinit and reading it while unset throws. setItems drops schedules that have no ids before
 * storing the rest.
 */
package ui.picker

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.timepicker.BaseItemViewHolder
import app.ui.timepicker.RepeatDaysViewHolder
import com.velretec.mygrenton.R
import ds.Callback
import schedule.Schedule

class ScheduleAdapter : RecyclerView.Adapter<BaseItemViewHolder>() {
    private val items: MutableList<Schedule> = mutableListOf()

    override fun onBindViewHolder(
        holder: BaseItemViewHolder,
        position: Int,
    ) {
        val item = items[position]
        // The third argument passed to bind is false for every row here.
        holder.bind(item, listener, false)
    }

    private lateinit var listener: Callback

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): BaseItemViewHolder {
        return RepeatDaysViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.timer_schedule_item,
                parent,
                false
            )
        )
    }

    fun setItems(newItems: List<Schedule>) {
        items.clear()
        // Positions refer to the filtered list, not to the list passed in. An input in which every
        // schedule has empty ids leaves zero rows.
        items.addAll(newItems.filter {
            it.ids.isNotEmpty()
        })
        notifyDataSetChanged()
    }

    fun setListener(listener: Callback) {
        this.listener = listener
    }


    override fun getItemCount(): Int {
        return items.size
    }
}
