package app.schedule.action

import android.view.View
import android.widget.NumberPicker
import app.common.dialog.formatTime24h
import app.common.dialog.formatTimeOfDay
import app.common.dialog.resolveThemeColor
import app.schedule.model.Meridiem
import app.schedule.model.PickerItem
import app.schedule.model.PickerUnit
import app.schedule.model.PickerUnit.TemperatureUnit
import app.schedule.model.PickerUnit.TimeUnit2.Hours
import app.schedule.model.coerceMaxTemperature
import app.schedule.model.coerceMinTemperature
import com.velretec.mygrenton.R
import kotlin.math.roundToInt

/**
 * ViewHolder for picker items within a schedule.
 * Handles hour/minute pickers for time-based schedules or temperature/decimal pickers for temperature-based schedules.
 */
class PickerItemHolder(contentView: View) : ExpandableViewHolder(contentView) {
    /**
     * The base class reads this picker, so it is exposed through the override. The secondary
     * picker stays private to this holder.
     */
    override val primaryPicker: NumberPicker = itemView.findViewById(R.id.firstPicker)
    private val secondaryPicker: NumberPicker = itemView.findViewById(R.id.secondPicker)

    // Values derived from the item's stored value on each bind.
    private var savedHour = 0
    private var savedMinute = 0
    /**
     * Empty means nothing is pending, so bindValues falls back to item.value. Otherwise it holds
     * the last value read from the pickers and wins over item.value.
     */
    private var valueText = ""
    private var boundItem: PickerItem? = null

    /**
     * Binds the PickerItem to the view.
     * 
     * @param item The PickerItem containing schedule data
     * @param listener Callback for value changes and visibility toggles
     * @param clickable Whether the item can be clicked
     */
    override fun bind(item: PickerItem, listener: (Int, Number?) -> Unit, clickable: Boolean) {
        nameView.text = item.name
        this.listener = listener
        // A pending value belongs to the item it was picked for; another item starts from its own.
        if (item !== boundItem) valueText = ""
        boundItem = item
        
        // Expanded rows take the theme's primary colour. Collapsed rows take the default text
        // colour.
        if (item.visibility) {
            nameView.setTextColor(itemView.context.resolveThemeColor(android.R.attr.colorPrimary))
            valueView.setTextColor(itemView.context.resolveThemeColor(android.R.attr.colorPrimary))
            pickerContainer.visibility = if (item.visibility) View.VISIBLE else View.GONE
        } else {
            nameView.setTextColor(itemView.context.getColor(R.color.defaultTextColor))
            valueView.setTextColor(itemView.context.getColor(R.color.defaultTextColor))
            pickerContainer.visibility = if (item.visibility) View.VISIBLE else View.GONE
            // On collapse, once a value exists, the pickers' current positions are copied into
            // valueText so the collapsed label shows them.
            if (valueText.isNotEmpty()) {
                updateValueFromPickers(item)
            }
        }

        bindValues(item)

        itemView.setOnClickListener { onToggleClick(item, listener) }
        negativeButton.setOnClickListener { onOffClick(item, listener) }
        positiveButton.setOnClickListener { onDisableClick(item, listener) }
    }

    /**
     * Binds the current values to UI elements and sets up picker listeners.
     */
    private fun bindValues(item: PickerItem) {
        // A pending picker value survives rebinding the same item. Only a blank valueText re-reads
        // the stored value.
        valueText = if (valueText.isNotBlank()) valueText else item.value
        
        when (item.unit) {
            is PickerUnit.TimeUnit2.Hours -> {
                // Time values are minutes since midnight. For example, "450" gives hour 7 and
                // minutes 30.
                hour = valueText.toInt() / 60
                minutes = valueText.toInt() % 60
                savedHour = item.value.toInt() / 60
                savedMinute = item.value.toInt() % 60
                
                valueView.text = if ((item.unit as Hours).isAfterNoon == Meridiem.AM) {
                    formatTime24h(valueText.toInt())
                } else {
                    // Outside AM mode, hour 0 is shown as unit.hoursLimit.
                    if (hour == 0) hour = (item.unit as Hours).hoursLimit
                    formatTimeOfDay(valueText.toInt())
                }
                
                bindHourPicker(item.unit as Hours)
                bindMinutePicker(item.unit as Hours)
            }
            is PickerUnit.TemperatureUnit.Celsius -> {
                valueView.text = valueText + "\u00ba"
                // The integer part goes to the first picker and the first decimal digit to the
                // second. For example, "21.5" gives 21 and 5.
                hour = valueText.toFloat().toInt()
                minutes = ((valueText.toFloat() - hour) * 10).toInt()
                savedHour = item.value.toFloat().toInt()
                savedMinute = ((item.value.toFloat() - hour) * 10).toInt()
                
                bindTemperaturePicker(item.unit as TemperatureUnit.Celsius)
                bindTemperatureMinutePicker(item.unit as TemperatureUnit.Celsius)
            }
        }

        // Listeners are replaced on every bind so they capture the item currently bound.
        primaryPicker.setOnValueChangedListener { picker, oldVal, newVal ->
            onFirstPickerChanged(item, picker, oldVal, newVal)
        }
        secondaryPicker.setOnValueChangedListener { picker, oldVal, newVal ->
            onSecondPickerChanged(item, picker, oldVal, newVal)
        }
    }

    /**
     * Binds hour picker for time-based schedules.
     */
    private fun bindHourPicker(unit: Hours) {
        primaryPicker.displayedValues = unit.isAfterNoon.displayTime
        primaryPicker.maxValue = unit.isAfterNoon.displayTime.size - 1
        primaryPicker.minValue = 0
        primaryPicker.value = unit.normalizeHour(hour)
    }

    /**
     * Binds minute picker for time-based schedules.
     */
    private fun bindMinutePicker(unit: Hours) {
        secondaryPicker.displayedValues = unit.minuteInterval
        secondaryPicker.maxValue = unit.minuteInterval.size - 1
        secondaryPicker.minValue = 0
        // A non-zero minute must match a minuteInterval entry as text to be selected.
        if (minutes == 0) {
            secondaryPicker.value = 0
        } else {
            secondaryPicker.value = unit.minuteInterval.indexOf(minutes.toString())
        }
    }

    /**
     * Binds temperature picker for temperature-based schedules.
     */
    private fun bindTemperaturePicker(unit: TemperatureUnit.Celsius) {
        // Temperature bounds are rounded to whole degrees, because the first picker holds only the
        // integer part.
        primaryPicker.maxValue = unit.coerceMaxTemperature().roundToInt()
        primaryPicker.minValue = unit.coerceMinTemperature().roundToInt()
        primaryPicker.value = hour
    }

    /**
     * Binds decimal picker for temperature-based schedules.
     */
    private fun bindTemperatureMinutePicker(unit: TemperatureUnit.Celsius) {
        secondaryPicker.displayedValues = unit.interval
        secondaryPicker.maxValue = unit.interval.size - 1
        secondaryPicker.minValue = 0
        // The decimal digit is looked up as text in unit.interval, so "5" must be one of its
        // entries.
        secondaryPicker.value = unit.interval.indexOf(minutes.toString())
    }

    /**
     * Handles first picker value change.
     */
    private fun onFirstPickerChanged(item: PickerItem, picker: NumberPicker, oldVal: Int, newVal: Int) {
        // Rebinding refreshes the label and pickers from the new valueText. The listener gets an
        // Int for whole values and a Float otherwise.
        updateValueFromPickers(item)
        bindValues(item)
        listener.invoke(adapterPosition, valueText.toIntOrNull() ?: valueText.toFloat())
    }

    /**
     * Handles second picker value change.
     */
    private fun onSecondPickerChanged(item: PickerItem, picker: NumberPicker, oldVal: Int, newVal: Int) {
        updateValueFromPickers(item)
        bindValues(item)
        listener.invoke(adapterPosition, valueText.toIntOrNull() ?: valueText.toFloat())
    }

    /**
     * Updates value from current picker values.
     */
    private fun updateValueFromPickers(item: PickerItem): Number {
        // These are raw picker indices. The time branch replaces them with real minutes.
        hour = primaryPicker.value
        minutes = secondaryPicker.value

        val result: Number = when (item.unit) {
            is Hours -> {
                // The hour label is converted to minutes, and each minute index is a 15-minute
                // step. For example, label "7" with index 2 gives 420 + 30 = 450.
                hour = primaryPicker.displayedValues[primaryPicker.value].toInt() * 60
                minutes = secondaryPicker.value * 15

                // Totals above 1440 keep only the minute part, so 24:15 becomes 15. Exactly 1440
                // is kept.
                if (hour + minutes > 24 * 60) {
                    minutes
                } else {
                    hour + minutes
                }
            }
            is TemperatureUnit.Celsius -> {
                // Each decimal index adds 0.5°, so 21 with index 1 gives 21.5. Only the upper
                // limit is enforced here.
                val temp = (hour + minutes * 0.5)
                if (temp > (item.unit as TemperatureUnit.Celsius).maxTemperature) {
                    (item.unit as TemperatureUnit.Celsius).maxTemperature
                } else {
                    temp.toFloat()
                }
            }
        }

        // Stored as text so the next bindValues shows this value instead of item.value.
        valueText = result.toString()
        return result
    }

    /**
     * Toggles picker visibility on item click.
     */
    private fun onToggleClick(item: PickerItem, listener: (Int, Number?) -> Unit) {
        item.visibility = !item.visibility
        setSelected(item.visibility)
        // A null value tells the listener that only visibility changed.
        listener.invoke(adapterPosition, null)
    }

    /**
     * Handles "off" button - clears value and hides picker.
     */
    private fun onOffClick(item: PickerItem, listener: (Int, Number?) -> Unit) {
        item.visibility = false
        setSelected(false)
        // Clearing valueText drops picker edits, so bindValues and the listener fall back to
        // item.value.
        valueText = ""
        bindValues(item)
        listener.invoke(adapterPosition, valueText.toIntOrNull() ?: valueText.toFloat())
    }

    /**
     * Handles "disable" button - commits current value and hides picker.
     */
    private fun onDisableClick(item: PickerItem, listener: (Int, Number?) -> Unit) {
        item.visibility = false
        setSelected(false)
        // Unlike the off button, this keeps the pickers' current value and reports it.
        updateValueFromPickers(item)
        listener.invoke(adapterPosition, valueText.toIntOrNull() ?: valueText.toFloat())
    }
}
