/*
 * Lists IntervalSchedule rows, one WeekdayItemHolder each, and drops any schedule whose ids are
 * empty. Every bind passes the day-click listener and false to the holder, so
 * setOnDayClickListener must run before the first bind.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.schedule.action.BaseViewHolder
import app.schedule.action.WeekdayItemHolder
import app.schedule.model.IntervalSchedule
import com.velretec.mygrenton.R

class TimerScheduleAdapter : RecyclerView.Adapter<BaseViewHolder<IntervalSchedule>>() {
    /**
     * Declared lateinit, so binding before setOnDayClickListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: (Int) -> Unit
    private val items = mutableListOf<IntervalSchedule>()

    override fun getItemCount() = items.size

    fun setOnDayClickListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    fun setDays(newItems: List<IntervalSchedule>) {
        items.clear()
        // Example: three schedules where one has no ids give two rows, so positions here can
        // differ from indexes in newItems.
        items.addAll(newItems.filter { it.ids.isNotEmpty() })
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<IntervalSchedule> {
        return WeekdayItemHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.timer_schedule_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: BaseViewHolder<IntervalSchedule>, position: Int) {
        bindItem(holder, position)
    }

    fun bindItem(holder: BaseViewHolder<IntervalSchedule>, position: Int) {
        holder.bind(items[position], listener, false)
    }
}
