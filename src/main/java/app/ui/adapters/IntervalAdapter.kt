/*
 * Shows TimedTemperature intervals in a RecyclerView and keeps a marked flag on each item, flipped
 * by swiping. onSwiped toggles the flag and isDeletable reads it. clearSwipeState and removeAt
 * clear every flag and rebind items from selectedIndex to the end. getIntervalAt returns the
 * item's copy() result rather than the stored instance. The listener from setOnItemAction is
 * handed to each holder at bind time.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.schedule.action.IntervalViewHolder
import app.schedule.action.ItemAction
import app.schedule.model.TimedTemperature
import com.velretec.mygrenton.R

class IntervalAdapter : RecyclerView.Adapter<IntervalViewHolder>() {

    private val items = mutableListOf<TimedTemperature>()
    /**
     * Start of the range that clearSwipeState and removeAt rebind; it stays 0 until removeAt sets
     * it, so until then the whole list is rebound.
     */
    private var selectedIndex = 0
    /**
     * Null until setOnItemAction runs; holders bound earlier keep null until they are rebound.
     */
    private var listener: ((Int, ItemAction) -> Unit)? = null

    override fun getItemCount() = items.size

    private fun clearSelections() {
        items.forEach {
            it.marked = false
        }
    }

    fun setOnItemAction(newListener: (Int, ItemAction) -> Unit) {
        listener = newListener
    }

    fun clearSwipeState() {
        clearSelections()
        // Example: with 5 items and selectedIndex 2, positions 2 to 4 are rebound.
        notifyItemRangeChanged(selectedIndex, items.size - selectedIndex)
    }

    fun getIntervalAt(i: Int): TimedTemperature = items[i].copy()

    /**
     * id is a list position; the result is true after an odd number of swipes on that item since
     * flags were last cleared.
     */
    fun isDeletable(id: Int) = items[id].marked

    fun removeAt(index: Int) {
        clearSelections()
        selectedIndex = index
        notifyItemRangeChanged(selectedIndex, items.size - selectedIndex)
    }

    /**
     * Items take the set's iteration order, and marks are cleared so no interval starts out
     * marked.
     */
    fun setIntervals(valueAndSet: Set<TimedTemperature>) {
        items.clear()
        notifyDataSetChanged()
        items.addAll(valueAndSet.toList())
        items.forEachIndexed { index, _ ->
            notifyItemInserted(index)
        }
        clearSelections()
    }

    fun onSwiped(position: Int) {
        items[position].marked = !items[position].marked
    }

    override fun onBindViewHolder(holder: IntervalViewHolder, position: Int) {
        bind(holder, position)
    }

    fun bind(holder: IntervalViewHolder, position: Int) {
        holder.bind(items[position], listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IntervalViewHolder {
        return IntervalViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.time_and_temperature_item, parent, false),
        )
    }
}
