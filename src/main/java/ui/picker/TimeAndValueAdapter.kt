/*
 * Lists time intervals, each with a marked flag that serves as its selection state, and passes an
 * optional coroutine block to every bound holder. Callers toggle marks by position and read them
 * back. refreshAll and setSelectedIndex both clear every mark and rebind all rows. setValues
 * replaces the list with the contents of a set and clears the marks.
 */
package ui.picker

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.timepicker.IntervalViewHolder
import com.velretec.mygrenton.R
import ds.CoroutineBlock
import schedule.TimeInterval

class TimeAndValueAdapter : RecyclerView.Adapter<IntervalViewHolder>() {
    private val items: MutableList<TimeInterval> = mutableListOf()
    private var selectedIndex: Int = 0
    /**
     * Stays null until setListener is called, so holders bound before then receive null.
     */
    private var listener: CoroutineBlock? = null

    private fun clearSelections() {
        items.forEach {
            it.marked = false
        }
    }

    override fun onBindViewHolder(
        holder: IntervalViewHolder,
        position: Int,
    ) {
        items[position].let { item ->
            holder.bind(
                item,
                listener
            )
        }
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): IntervalViewHolder {
        return IntervalViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.time_and_value_item,
                parent,
                false
            )
        )
    }

    fun refreshAll() {
        clearSelections()
        // Every row is rebound so that no row keeps a stale selected look.
        notifyItemRangeChanged(0, items.size)
    }

    fun getItemCopy(position: Int): TimeInterval {
        return items[position].copy()
    }

    fun isSelected(position: Int): Boolean {
        return items[position].marked
    }

    fun setSelectedIndex(index: Int) {
        clearSelections()
        selectedIndex = index
        notifyItemRangeChanged(0, items.size)
    }

    fun setValues(valueAndSet: Set<TimeInterval>) {
        items.clear()
        notifyDataSetChanged()
        items.addAll(valueAndSet.toList())
        items.indices.forEach {
            notifyItemChanged(it)
        }
        // The marks are cleared on the same interval objects that came in the set, so the caller's
        // intervals also end up unmarked.
        clearSelections()
    }

    fun setListener(newListener: CoroutineBlock) {
        listener = newListener
    }

    fun toggleSelection(position: Int) {
        // Only the flag flips and no notify is sent, so the row's look changes only when the row
        // is next bound.
        items[position].marked = !items[position].marked
    }


    override fun getItemCount(): Int {
        return items.size
    }

}
