/*
 * Edits one numeric measurement in an expandable row. Tapping the row opens an EditText, every
 * keystroke commits the typed number to the PickerItem, and the positive or negative button closes
 * the row with a clamped or reset value. The item's unit must be OtherData, whose minValue,
 * maxValue and defaultValue drive clamping and the fallback for empty text. Changes go out through
 * pListener as (position, payload): the number, null after a toggle, true after confirming, or
 * position -1 after cancelling.
 */
package app.ui.timepicker

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import java.util.Locale
import androidx.core.view.isVisible
import com.velretec.mygrenton.R
import logging.Logger
import schedule.MeasurementsUnit
import schedule.MeasurementsUnit.OtherData
import schedule.PickerItem
import app.briribex.DecimalInputFilter
import ui.hideKeyboard
import ui.parseDecimal
import ui.resolveColor
import ui.showKeyboard

class MeasurementPickerViewHolder(view: View) : ExpandableViewHolder(view) {

    private var value: Float = 0.0F
    private val picker: NumberPicker = NumberPicker(view.context)
    private val valueEdit: EditText = view.findViewById(R.id.et_picker_value)
    private var textWatcher: TextWatcher? = null


    override fun bind(itemModel: PickerItem, pListener: (Int, Any?) -> Unit, selected: Boolean) {
        Logger.i(itemModel.toString())
        nameView.text = itemModel.name
        valueView.text = itemModel.value

        this.listener = pListener
        // Sets the open state and colours directly, without animation, because the holder may be
        // rebinding an item that is already open or closed.
        pickerContainer.isVisible = itemModel.visible
        if (itemModel.visible) {
            nameView.setTextColor(itemView.context.resolveColor(android.R.attr.colorPrimary))
            valueView.setTextColor(itemView.context.resolveColor(android.R.attr.colorPrimary))
        } else {
            nameView.setTextColor(itemView.context.getColor(R.color.defaultTextColor))
            valueView.setTextColor(itemView.context.getColor(R.color.defaultTextColor))
        }

        // A recycled holder keeps its EditText, so the previous item's watcher is removed first;
        // otherwise typing would also update the old item.
        textWatcher?.let { valueEdit.removeTextChangedListener(it) }
        val watcher = object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                s?.run {


                    // The cast throws for any unit that is not OtherData. The edited text then
                    // gets a DecimalInputFilter.
                    val unit: MeasurementsUnit.OtherData = itemModel.unit as OtherData
                    filters = arrayOf(DecimalInputFilter())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Runs on every keystroke. commitValue parses and rounds the text, and the listener
            // receives the new number.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var value = commitValue(itemModel)
                itemModel.value = value.toString().trim()
                valueView.text = String.format(Locale.US, "%.2f", value)
                nameView.text = itemModel.name
                pListener.invoke(bindingAdapterPosition, value)
            }
        }
        textWatcher = watcher
        valueEdit.addTextChangedListener(watcher)
        valueEdit.hint = itemModel.value
        itemView.setOnClickListener {
            itemModel.visible = !itemModel.visible
            if (itemModel.visible) {
                // The text is cleared while the watcher is detached, so clearing does not commit a
                // value. The hint keeps showing the stored value.
                valueEdit.removeTextChangedListener(watcher)
                valueEdit.text.clear()
                valueEdit.addTextChangedListener(watcher)
                valueEdit.hint = itemModel.value
                valueEdit.showKeyboard()
            }
            updateColors(itemModel.visible)
            applyBounds(itemModel, itemModel.unit as OtherData)
            pListener.invoke(bindingAdapterPosition, null)
        }
        negativeButton.setOnClickListener {
            valueEdit.hideKeyboard()
            itemModel.visible = false
            itemModel.resetValue()
            // setText passes through the attached watcher, so the reset value is also reported
            // with the row position before the -1 report.
            valueEdit.setText(itemModel.value)
            updateColors(itemModel.visible)
            pListener.invoke(-1, commitValue(itemModel))
        }
        positiveButton.setOnClickListener {
            valueEdit.hideKeyboard()
            updateColors(false)
            applyBounds(itemModel, itemModel.unit as OtherData)
            val commitValue = commitValue(itemModel)
            itemModel.visible = false
            pListener.invoke(bindingAdapterPosition, commitValue)
            pListener.invoke(bindingAdapterPosition, true)
        }
    }

    /**
     * Clamps the value to the range minValue to maxValue, treating empty text as minValue. With
     * bounds 5 to 30 and text 42, value becomes 30 and the field is rewritten as 30.00, which
     * fires the watcher again.
     */
    private fun applyBounds(
        itemModel: PickerItem,
        unit: OtherData,
    ) {
        value = if (valueEdit.text.toString().isEmpty()) {
            unit.minValue.toFloat()
        } else {
            valueEdit.text.toString().parseDecimal()?.toFloat() ?: itemModel.value.toFloat()
        }
        if (value < unit.minValue.toFloat()) {
            value = unit.minValue.toFloat()
            valueEdit.setText(String.format(Locale.US, "%.2f", value))
        }
        if (value > unit.maxValue.toFloat()) {
            value = unit.maxValue.toFloat()
            valueEdit.setText(String.format(Locale.US, "%.2f", value))
        }
    }

    /**
     * Empty text falls back to defaultValue. The result is rounded to two decimals through its
     * text form, so 21.456 becomes 21.46, which is also stored in itemModel.value and shown in
     * valueView.
     */
    private fun commitValue(itemModel: PickerItem): Number {
        val unit = itemModel.unit as OtherData
        value = if (valueEdit.text.toString().isEmpty()) {
            unit.defaultValue.toFloat()
        } else {
            valueEdit.text.toString().parseDecimal()?.toFloat() ?: itemModel.value.toFloat()

        }
        valueView.text = String.format(Locale.US, "%.2f", value)
        nameView.text = itemModel.name
        val value = String.format(Locale.US, "%.2f", value).toFloat()
        itemModel.value = value.toString()



        return value


    }

}
