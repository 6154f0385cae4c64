/*
 * Binds one time-interval row showing its start, end and value. A tap reports EDIT_ACTION and the
 * delete button reports DELETE_ACTION, both through onAction with the adapter position.
 * SwipeCallback drives the action property, which keeps the interval's marked flag in step with
 * the swipe state.
 */
package app.ui.timepicker

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velretec.mygrenton.R
import schedule.TimeInterval
import swipe.SwipeCallback
import ui.formatMinutesOfDay
import ui.formatMinutesOfDayStrict

class IntervalViewHolder(view: View) : RecyclerView.ViewHolder(view), SwipeCallback.SwipeViewHolder {

    private lateinit var endTime: TextView
    private lateinit var startTime: TextView
    private lateinit var temp: TextView
    private lateinit var deleteButton: ImageButton
    private var onAction: ((Int, Any?) -> Unit)? = null
    private val scheduleClickItem: View = itemView.findViewById(R.id.editClickView)
    private var interval: TimeInterval? = null
    private var state: SwipeAction = SwipeAction.OTHER_ACTION
    /**
     * Views are looked up again on every bind. bind must run before getSwipeDistance, because
     * deleteButton is lateinit and throws until it is assigned.
     */
    fun bind(item: TimeInterval, onAction: ((Int, Any?) -> Unit)?) {
        startTime = itemView.findViewById(R.id.startTime)
        startTime.text = formatMinutesOfDayStrict(item.startTime)
        endTime = itemView.findViewById(R.id.endTime)
        endTime.text = formatMinutesOfDay(item.endTime)
        deleteButton = itemView.findViewById(R.id.deleteIntervalButton)
        temp = itemView.findViewById(R.id.tv_values)
        val bitCount = item.itemValues.toFloat()
        val bitCount1 = (formatValue(bitCount))
        temp.text = bitCount1

        this.onAction = onAction
        interval = item
        itemView.setOnClickListener { this.onAction?.invoke(bindingAdapterPosition, SwipeAction.EDIT_ACTION) }
        deleteButton.setOnClickListener {this.onAction?.invoke(bindingAdapterPosition, SwipeAction.DELETE_ACTION) }
    }

    private fun formatValue(bitCount: Float): String {

        val valueString = String.format(bitCount.toString(),
            "3.1f",
            bitCount)

        return valueString
    }


    /**
     * DELETE_ACTION marks the interval and reports SWIPE_ACTION to the callback. Every other
     * action unmarks it and resets the state to OTHER_ACTION.
     */
    override var action: SwipeAction
        get() = state

        set(action) {
        when (action) {
            SwipeAction.EDIT_ACTION,
            SwipeAction.SWIPE_ACTION,
            SwipeAction.OTHER_ACTION -> {
                interval?.marked = false
                state = SwipeAction.OTHER_ACTION
            }
            SwipeAction.DELETE_ACTION -> {
                state = SwipeAction.DELETE_ACTION
                onAction?.invoke(bindingAdapterPosition, SwipeAction.SWIPE_ACTION)
                interval?.marked = true
            }
        }
    }

    /**
     * The swipe distance equals the delete button's current width, which is zero before the row
     * has been laid out.
     */
    override fun getSwipeDistance() = deleteButton.width.toFloat()

    override fun getContentView(): View = scheduleClickItem

}
