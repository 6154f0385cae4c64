package app.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.schedule.action.IntervalViewHolder
import app.schedule.model.TimedTemperature
import com.velretec.mygrenton.R

class IntervalAdapter : RecyclerView.Adapter<IntervalViewHolder>() {

    private val items = mutableListOf<TimedTemperature>()
    private var selectedIndex = 0
    private var listener: ((TimedTemperature, Int) -> Unit)? = null

    override fun getItemCount() = items.size

    private fun clearSelections() {
        items.forEach {
            it.isMarked = false
        }
    }

    fun setListener(newListener: (TimedTemperature, Int) -> Unit) {
        listener = newListener
    }

    fun refresh() {
        clearSelections()
        notifyItemRangeChanged(selectedIndex, items.size)
    }

    /**
     * Returns a copy, so changes made through the result don't touch the stored item.
     */
    fun getItem(i: Int): TimedTemperature = items[i].copy()

    fun isSelected(id: Int) = items[id].isMarked

    /**
     * Marks are cleared, and only rows from the new selected index to the end are rebound.
     */
    fun setSelectedIndex(index: Int) {
        clearSelections()
        selectedIndex = index
        notifyItemRangeChanged(selectedIndex, items.size)
    }

    /**
     * The input is a Set, so duplicates are already gone. Row order follows the set's iteration
     * order, and every loaded item starts unmarked.
     */
    fun setItems(valueAndSet: Set<TimedTemperature>) {
        items.clear()
        notifyDataSetChanged()
        items.addAll(valueAndSet.toList())
        items.forEachIndexed { index, _ ->
            notifyItemInserted(index)
        }
        clearSelections()
    }

    fun toggleItem(position: Int) {
        items[position].isMarked = !items[position].isMarked
    }

    override fun onBindViewHolder(holder: IntervalViewHolder, position: Int) {
        bind(holder, position)
    }

    fun bind(holder: IntervalViewHolder, position: Int) {
        clearSelections()
        holder.bind(items[position], listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IntervalViewHolder {
        return IntervalViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.time_and_temperature_item, parent, false),
        )
    }
}
