/*
 * Shows one event rule as a swipeable RecyclerView row with its time, a day label and an enable
 * switch, and reports user actions to a callback. bind stores the item and callback, then wires
 * the switch, the row and the delete button to report OTHER_ACTION, EDIT_ACTION and DELETE_ACTION.
 * The swipe helper sets action, which toggles item.selected. bind must run before action is set or
 * the swipe distance is read, since both use lateinit fields.
 */
package app.eventrule.ui

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import app.event.model.EventRuleItem
import app.ui.timepicker.SwipeAction
import app.ui.timepicker.SwipeAction.DELETE_ACTION
import app.ui.timepicker.SwipeAction.EDIT_ACTION
import app.ui.timepicker.SwipeAction.OTHER_ACTION
import app.ui.timepicker.SwipeAction.SWIPE_ACTION
import com.velretec.mygrenton.R
import schedule.Weekday
import swipe.SwipeCallback

class EventRuleViewHolder(view: View) : BaseViewHolder(view), SwipeCallback.SwipeViewHolder {
    private val container: ConstraintLayout = itemView.findViewById(R.id.editClickView)
    private var listener: ((Int, SwipeAction) -> Unit)? = null
    private lateinit var deleteButton: ImageButton
    private lateinit var timeText: TextView
    private lateinit var daysText: TextView
    private lateinit var enableSwitch: SwitchCompat
    private lateinit var item: EventRuleItem

    /**
     * Only OTHER_ACTION or DELETE_ACTION is ever stored. DELETE reports the position as
     * SWIPE_ACTION and only then marks the item selected, so the callback still sees the old
     * selected value. Setting action before bind throws UninitializedPropertyAccessException
     * because item is lateinit.
     */
    override var action: SwipeAction = OTHER_ACTION
        set(value) {
            when (value) {
                EDIT_ACTION, OTHER_ACTION, SWIPE_ACTION -> {
                    item.selected = false
                    field = OTHER_ACTION
                }
                DELETE_ACTION -> {
                    field = DELETE_ACTION
                    listener?.invoke(
                        bindingAdapterPosition,
                        SWIPE_ACTION,
                    )
                    item.selected = true
                }
            }
        }

    /**
     * An empty set fails every preset check, leaves the loop output empty, and so returns an empty
     * string.
     */
    private fun formatDays(days: Set<Weekday>): String {
        if (days.size == 1) { //single day format
            return itemView.context.resources.getStringArray(R.array.week_days)[days.first().value]
        }

        val arrayWeekDaysShort =
            itemView.context.resources.getStringArray(R.array.week_days_short)

        if (days.containsAll(
                setOf(Weekday.SAT, Weekday.SUN)
            ) && days.size == 2
        ) { //week end format
            return arrayWeekDaysShort[8]
        }

        if (days.size == 7) { //every day format
            return arrayWeekDaysShort[9]
        }

        if (days.containsAll(
                setOf(Weekday.MON, Weekday.THU, Weekday.WED, Weekday.TUE, Weekday.FRI)
            ) && days.size == 5
        ) { //weekdays format
            return arrayWeekDaysShort[7]
        }

        val and = itemView.context.getText(R.string.and_text).toString()

        var formatedString = ""
        days.sortedBy { it }.forEach {
            formatedString += arrayWeekDaysShort[it.value] + ", "
        }

        // Drop the trailing comma and join the parts with the conjunction
        if (formatedString.isNotBlank() && formatedString.last() == ' ') {
            // Example with short names A, B, C: the loop gives "A, B, C, "; removeRange drops the
            // comma at length-2, leaving "A, B, C "; the text before the last comma is "A, B" and
            // after it " C ", so the result is "A, B" + " " + and + " C ".
            val justWorkingSubstring = formatedString.removeRange(
                formatedString.length - 2,
                formatedString.length - 1
            )
            formatedString = justWorkingSubstring.substringBeforeLast(",") +
                    " " +
                    and +
                    justWorkingSubstring.substringAfterLast(",")
        }


        return formatedString

    }

    /**
     * bindingAdapterPosition can be RecyclerView.NO_POSITION if the holder has left the adapter,
     * and it is passed on unchanged.
     */
    private fun onOtherActionClick(view: View) {
        listener?.invoke(
            bindingAdapterPosition,
            OTHER_ACTION,
        )
    }

    private fun onEditClick(view: View) {
        listener?.invoke(
            bindingAdapterPosition,
            EDIT_ACTION,
        )
    }

    private fun onDeleteClick(view: View) {
        listener?.invoke(
            bindingAdapterPosition,
            DELETE_ACTION,
        )
    }

    /**
     * Views and click listeners are set again on every bind, so a recycled holder reports through
     * the new callback. Setting isChecked in code does not fire the click listener.
     */
    override fun bind(eventRuleItem: EventRuleItem, pListener: (Int, SwipeAction) -> Unit) {
        item = eventRuleItem
        deleteButton = itemView.findViewById(R.id.deleteIntervalButton)
        listener = pListener
        timeText = getContentView().findViewById(R.id.tv_item_time)
        timeText.text = eventRuleItem.cronText
        daysText = getContentView().findViewById(R.id.tv_item_day)
        daysText.text = formatDays(item.days)
        enableSwitch = getContentView().findViewById(R.id.sw_enable_rule)
        enableSwitch.isChecked = item.active
        enableSwitch.setOnClickListener { onOtherActionClick(it) }
        itemView.setOnClickListener { onEditClick(it) }
        deleteButton.setOnClickListener { onDeleteClick(it) }
    }

    /**
     * A swipe opens exactly the width of the delete button, which is 0 before layout.
     */
    override fun getSwipeDistance(): Float {
        return deleteButton.width.toFloat()
    }

    override fun getContentView(): ConstraintLayout {
        return container
    }

}
