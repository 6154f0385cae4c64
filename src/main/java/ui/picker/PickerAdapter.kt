/*
 * Shows picker rows, using a measurement-entry holder for unit kinds 2, 3 and 4 and a time-picker
 * holder for every other kind. Each holder reports a change as an index and a value, and these are
 * forwarded to the listener given at construction. Each row carries its own visible flag.
 * updateSelection uses that flag so that no row other than the chosen one stays expanded. setItems
 * replaces the whole list. unit starts as the constructor's unit and callers can reassign it.
 */
package ui.picker

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.timepicker.ExpandableViewHolder
import app.ui.timepicker.MeasurementPickerViewHolder
import app.ui.timepicker.TimePickerViewHolder
import com.velretec.mygrenton.R
import schedule.MeasurementsUnit
import schedule.PickerItem

class PickerAdapter(
    measurementsUnit: MeasurementsUnit,
    private var listener: (Any?, Int) -> Unit,
) : RecyclerView.Adapter<ExpandableViewHolder>() {

    private val items: MutableList<PickerItem> = mutableListOf()

    var unit: MeasurementsUnit = measurementsUnit


    override fun onBindViewHolder(
        holder: ExpandableViewHolder,
        position: Int,
    ) {
        val item = items[position]
        // All three branches make the same call. A non-null value reaches the listener once, and
        // null is passed only when there is no value.
        holder.bind(item, { index, value ->
            if (value != null) {
                if (value is Int) {
                    listener(value, index)
                } else if (value is Number) {
                    listener(value, index)
                }else {
                    listener(value, index)
                }
            } else {
                listener(null, index)
            }
        }, item.visible)
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ExpandableViewHolder {
        // viewType comes from getItemViewType, which is the item's unitKind. A kind-3 item
        // therefore inflates the edit-text layout, and a kind-0 or kind-1 item gets the
        // time-picker layout.
        return when (viewType) {
            2,
            3,
            4,
                -> MeasurementPickerViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.edit_text_picker_item,
                    parent,
                    false
                )
            )

            else -> TimePickerViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.time_picker_item,
                    parent,
                    false
                )
            )
        }
    }

    fun setItems(newItems: List<PickerItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }


    /**
     * The default index of -1 matches no row, so a call with no argument collapses every row. Rows
     * are notified only when they may change: the chosen row always, and any other row only if it
     * was visible.
     */
    fun updateSelection(index: Int = -1) {
        for (x in 0 until items.size) {
            // The selected row keeps its current visibility; every other row is collapsed.
            val value = if (index == x) {
                notifyItemChanged(x)
                items[x].visible
            } else {
                if (items[x].visible) {
                    notifyItemChanged(x)
                }
                false
            }
            items[x].visible = value
        }
    }


    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].unitKind
    }
}
