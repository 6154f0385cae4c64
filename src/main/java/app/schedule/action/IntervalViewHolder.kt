package app.schedule.action

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.dialog.formatTemperature
import app.common.dialog.formatTime24h
import app.common.dialog.formatTimeOfDay
import app.schedule.model.TimedTemperature
import app.swipe.SwipeActions
import com.velretec.mygrenton.R

/**
 * Row of one interval of the thermostat's week: start, end and temperature. A tap asks to edit it;
 * swiped open (SwipeActions) it marks the interval and shows the delete button.
 */
class IntervalViewHolder(view: View) : RecyclerView.ViewHolder(view), SwipeActions.SwipeActionListener {
    private val startTime: TextView = view.findViewById(R.id.startTime)
    private val endTime: TextView = view.findViewById(R.id.endTime)
    private val temperature: TextView = view.findViewById(R.id.tv_values)
    private val deleteButton: ImageButton = view.findViewById(R.id.deleteIntervalButton)
    private var interval: TimedTemperature? = null
    private var listener: ((Int, ItemAction) -> Unit)? = null
    private var state = ItemAction.OTHER_ACTION

    override val itemView: View get() = (this as RecyclerView.ViewHolder).itemView

    /** The swipe slides the row by the delete button's width. */
    override val swipeOffset: Float get() = deleteButton.width.toFloat()

    /** DELETE_ACTION (swiped open) marks the interval and reports SWIPE_ACTION; any other closes it. */
    override var action: ItemAction
        get() = state
        set(value) {
            if (value == ItemAction.DELETE_ACTION) {
                state = ItemAction.DELETE_ACTION
                listener?.invoke(bindingAdapterPosition, ItemAction.SWIPE_ACTION)
                interval?.marked = true
            } else {
                state = ItemAction.OTHER_ACTION
                interval?.marked = false
            }
        }

    fun bind(item: TimedTemperature, listener: ((Int, ItemAction) -> Unit)?) {
        interval = item
        this.listener = listener
        startTime.text = formatTime24h(item.startTime)
        endTime.text = formatTimeOfDay(item.endTime)
        temperature.text = formatTemperature(item.temperature)
        itemView.setOnClickListener { listener?.invoke(bindingAdapterPosition, ItemAction.EDIT_ACTION) }
        deleteButton.setOnClickListener { listener?.invoke(bindingAdapterPosition, ItemAction.DELETE_ACTION) }
    }
}
