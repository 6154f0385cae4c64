/*
 * Backs a picker list of PickerItem rows for one PickerUnit and passes a row's chosen value and
 * position to the constructor listener. Each bound holder gets a callback that runs
 * handleSelection, which forwards Int, Float and null values and only logs other types.
 * notifyValueChanged lets only the selected row keep its visibility, hides the rest, and redraws
 * just the rows that need it.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import logging.Logger
import app.schedule.action.PickerItemHolder
import app.schedule.model.PickerItem
import app.schedule.model.PickerUnit
import com.velretec.mygrenton.R

class TimePickerAdapter(
    private val measurementsUnit: PickerUnit,
    private var listener: (Any?, Int) -> Unit
) : RecyclerView.Adapter<PickerItemHolder>() {
    private val items = mutableListOf<PickerItem>()

    override fun getItemCount() = items.size

    /**
     * newItems is copied into the adapter's own list, so later adds or removes on the caller's
     * list are not seen.
     */
    fun submitItems(newItems: List<PickerItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    fun getUnit() = measurementsUnit

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PickerItemHolder {
        return PickerItemHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.time_picker_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: PickerItemHolder, position: Int) {
        bindItem(holder, position)
    }


    private fun handleSelection(index: Int, item: Any?) {
        item?.let {
            // Int and Float values reach the listener as (value, index); any other non-null type
            // is only logged by its class name and the listener is not called.
            when (item) {
                is Int -> {
                    listener.invoke(item, index)
                }
                is Float -> {
                    listener.invoke(item, index)
                }
                else -> Logger.log(it.javaClass.simpleName)
            }
        }
        // null is forwarded too, so the listener must accept a null value.
        if (item == null) listener.invoke(null, index)
    }

    fun bindItem(holder: PickerItemHolder, position: Int) {
        // The holder calls back with (index, value) while the listener takes (value, index); the
        // lambda passes them on to handleSelection, which swaps them.
        holder.bind(items[position], { index: Int, value: Any? -> handleSelection(index, value) }, items[position].visibility)
    }

    /**
     * The default -1 matches no position, so every row is hidden. Example: visibility [true,
     * false, true] with selected 2 becomes [false, false, true]; rows 0 and 2 are redrawn and row
     * 1 is not. The selected row keeps its own flag rather than being set to true.
     */
    fun notifyValueChanged(selected: Int = -1) {
        items.forEachIndexed { index, pickerItem ->
            val visibility = when (index) {
                selected -> {
                    notifyItemChanged(index)
                    items[index].visibility
                }
                else -> {
                    if (items[index].visibility) {
                        notifyItemChanged(index)
                    }
                    false
                }
            }
            pickerItem.visibility = visibility
        }
    }
}
