package app.eventrule.ui

import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.transition.TransitionManager
import app.event.model.EventPickerData
import app.event.model.EventRuleItem
import com.velretec.mygrenton.R

/**
 * The time row of the rule editor: its name and the rule's "HH:mm" time, and an hour and a minute
 * picker that a tap on the row opens. The positive button hands the picked time to the caller.
 */
class TimePickerHolder(private val itemView: View) {
    private val nameView: TextView = itemView.findViewById(R.id.tv_name)
    private val valueView: TextView = itemView.findViewById(R.id.tv_value)
    private val pickerContainer: View = itemView.findViewById(R.id.pickerContainer)
    private val hourPicker: NumberPicker = itemView.findViewById(R.id.firstPicker)
    private val minutePicker: NumberPicker = itemView.findViewById(R.id.secondPicker)
    private val negativeButton: View = itemView.findViewById(R.id.negativeButton)
    private val positiveButton: View = itemView.findViewById(R.id.positiveButton)

    init {
        hourPicker.minValue = 0
        hourPicker.maxValue = 23
        minutePicker.minValue = 0
        minutePicker.maxValue = 59
    }

    /** Sets the pickers to the rule's time. */
    fun bind(item: EventRuleItem) {
        val time = item.cronText.split(":")
        time.getOrNull(0)?.toIntOrNull()?.let { hourPicker.value = it }
        time.getOrNull(1)?.toIntOrNull()?.let { minutePicker.value = it }
    }

    fun showEventPicker(data: EventPickerData, onResult: (String) -> Unit, anim: Boolean = true) {
        nameView.text = data.name
        valueView.text = data.data.cronText
        // Without anim the row is shown in its state at once, as after a picked time.
        if (anim) TransitionManager.beginDelayedTransition(itemView as ViewGroup)
        pickerContainer.isVisible = data.visibility
        itemView.setOnClickListener {
            TransitionManager.beginDelayedTransition(itemView as ViewGroup)
            data.visibility = !data.visibility
            pickerContainer.isVisible = data.visibility
        }
        negativeButton.setOnClickListener {
            data.visibility = false
            pickerContainer.isVisible = false
            bind(data.data)
        }
        positiveButton.setOnClickListener {
            data.visibility = false
            pickerContainer.isVisible = false
            onResult(getNewTime())
        }
    }

    /** The picked time as "HH:mm". */
    fun getNewTime(): String = "%02d:%02d".format(hourPicker.value, minutePicker.value)
}
