/*
 * Binds a PickerItem whose value is minutes of the day to an hour picker and a minute picker
 * inside an expandable row. bind sets the colours and visibility, then calls refreshPickers, which
 * splits the pending pick (or the stored value) into hour and minute, fills both pickers and the
 * value text, and installs change listeners. Each picker change reads both pickers into
 * pendingValue, rebinds the row and reports the result. The positive button commits the pickers,
 * and the negative button drops the pending pick and reports the stored value.
 */
package app.ui.timepicker

import android.view.View
import android.widget.NumberPicker
import androidx.core.view.isVisible
import com.velretec.mygrenton.R
import ds.CoroutineBlock
import schedule.MeasurementsUnit.Mode.ClockMode
import schedule.Meridiem
import schedule.PickerItem
import ui.formatMinutesOfDay
import ui.formatMinutesOfDayStrict
import ui.resolveColor

class TimePickerViewHolder(contentView: View) : ExpandableViewHolder(contentView) {
    val hourPicker: NumberPicker = itemView.findViewById(R.id.firstPicker)
    private val minutePicker: NumberPicker = itemView.findViewById(R.id.secondPicker)
    /**
     * Minutes of the day, as text, for a pick that has not been committed yet; while it is empty,
     * refreshPickers falls back to the item's own value.
     */
    private var pendingValue: String = ""
    private var initialHour: Int = 0
    private var initialMinute: Int = 0
    private var selectedHour: Int = 0
    private var selectedMinute: Int = 0
    private var boundItem: PickerItem? = null

    override fun bind(itemModel: PickerItem, pListener: CoroutineBlock, animate: Boolean) {
        nameView.text = itemModel.name
        listener = pListener
        // A pending pick belongs to the item it was made for; another item starts from its own.
        if (itemModel !== boundItem) pendingValue = ""
        boundItem = itemModel
        pickerContainer.isVisible = itemModel.visible
        if (itemModel.visible) {
            nameView.setTextColor(itemView.context.resolveColor(android.R.attr.colorPrimary))
            valueView.setTextColor(itemView.context.resolveColor(android.R.attr.colorPrimary))
        } else {
            nameView.setTextColor(itemView.context.getColor(R.color.defaultTextColor))
            valueView.setTextColor(itemView.context.getColor(R.color.defaultTextColor))
            // A collapsed row with a pending pick reads the pickers first, so its value text shows
            // that pick and not the stored value.
            if (pendingValue.isNotEmpty()) {
                updateFromPickers(itemModel)
            }
        }

        refreshPickers(itemModel)

        itemView.setOnClickListener { view ->
            onRootClick(itemModel, this, pListener, view)
        }

        negativeButton.setOnClickListener { view ->
            onConfirmClick(itemModel, this, pListener, view)
        }

        positiveButton.setOnClickListener { view ->
            onInputDone(itemModel, this, view)
        }
    }

    private fun onRootClick(
        itemModel: PickerItem,
        holder: TimePickerViewHolder,
        pListener: CoroutineBlock,
        view: View
    ) {
        itemModel.visible = !itemModel.visible
        holder.updateColors(itemModel.visible)
        pListener.invoke(
            holder.bindingAdapterPosition,
            null
        )
    }

    private fun onConfirmClick(
        itemModel: PickerItem,
        holder: TimePickerViewHolder,
        pListener: CoroutineBlock,
        view: View
    ) {
        itemModel.visible = false
        holder.updateColors(false)
        // Clearing the pick before refreshPickers makes selectedHour and selectedMinute come back
        // from itemModel.value, so for "570" the listener gets 9 * 60 + 30 = 570.
        holder.pendingValue = ""
        holder.refreshPickers(itemModel)
        pListener.invoke(
            holder.bindingAdapterPosition,
            holder.selectedHour * 60 + holder.selectedMinute
        )
    }

    private fun refreshPickers(itemModel: PickerItem) {
        // For example, an empty pendingValue with the value "570" gives hour 9 and minute 30,
        // while initialHour and initialMinute always follow the stored value.
        pendingValue = pendingValue.ifBlank { itemModel.value }
        when (itemModel.unit) {
            is ClockMode -> {
                selectedHour = pendingValue.toInt() / 60
                selectedMinute = pendingValue.toInt() % 60
                initialHour = itemModel.value.toInt() / 60
                initialMinute = itemModel.value.toInt() % 60
                valueView.text =
                    if ((itemModel.unit as ClockMode).meridiem == Meridiem.AM) formatMinutesOfDayStrict(
                        pendingValue.toInt()
                    )
                    else {
                        // When the meridiem is not AM, an hour of 0 is replaced by the unit's
                        // defaultHour before the hour picker is positioned; the value text is
                        // still formatted from pendingValue.
                        if (selectedHour == 0)
                            selectedHour = (itemModel.unit as ClockMode).defaultHour
                        formatMinutesOfDay(
                            pendingValue.toInt()
                        )
                    }
                bindHourPicker(itemModel.unit as ClockMode)
                bindMinutePicker(itemModel.unit as ClockMode)
            }

            else -> {

            }
        }
        // Each change reads both pickers, rebinds the row (which sets these listeners again) and
        // reports pendingValue as an Int, or as a Float when it does not parse as a whole number.
        hourPicker.setOnValueChangedListener { picker, oldVal, newVal ->
            updateFromPickers(itemModel)
            refreshPickers(itemModel)
            listener.invoke(
                bindingAdapterPosition,
                pendingValue.toIntOrNull() ?: pendingValue.toFloat()
            )
        }
        minutePicker.setOnValueChangedListener { picker, oldVal, newVal ->
            updateFromPickers(itemModel)
            refreshPickers(itemModel)
            listener.invoke(
                bindingAdapterPosition,
                pendingValue.toIntOrNull() ?: pendingValue.toFloat()
            )
        }
    }

    private fun onInputDone(itemModel: PickerItem, holder: TimePickerViewHolder, view: View) {
        itemModel.visible = false
        holder.updateColors(false)
        holder.updateFromPickers(itemModel)
        // Reports the pickers' value without clearing pendingValue, so a later bind of the same
        // item keeps showing this pick.
        holder.listener.invoke(
            holder.bindingAdapterPosition,
            holder.pendingValue.toIntOrNull() ?: holder.pendingValue.toFloat()
        )
    }


    private fun bindHourPicker(unit: ClockMode) {
        hourPicker.displayedValues = unit.meridiem.displayTime
        hourPicker.maxValue = unit.meridiem.displayTime.size - 1
        hourPicker.minValue = 0
        hourPicker.value = unit.hourIndex(selectedHour)
    }

    private fun bindMinutePicker(unit: ClockMode) {
        minutePicker.displayedValues = unit.minuteValues
        minutePicker.maxValue = unit.minuteValues.size - 1
        minutePicker.minValue = 0
        // A minute of zero maps straight to the first entry; any other minute is looked up by its
        // text in minuteValues.
        if (selectedMinute == 0)
            minutePicker.value = 0
        else
            minutePicker.value = unit.minuteValues.indexOf(selectedMinute.toString())
    }

    private fun updateFromPickers(itemModel: PickerItem): Number {
        // At this point both fields hold picker indexes; the next two lines turn them into
        // minutes.
        selectedHour = hourPicker.value
        selectedMinute = minutePicker.value
        // The hour picker shows the hour as text; the minute picker steps in quarters of an hour.
        selectedHour = hourPicker.displayedValues[hourPicker.value].toInt() * 60
        selectedMinute = selectedMinute * 15
        // Beyond 24:00 only the minutes are kept.
        val newValue: Number =
            if (selectedHour + selectedMinute > 1440) selectedMinute
            else selectedHour + selectedMinute
        pendingValue = newValue.toString()
        return newValue
    }
}
