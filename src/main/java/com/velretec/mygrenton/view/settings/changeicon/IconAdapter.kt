/*
 * Shows icon choices as 56 dp rows of UnicodeIconView, at full opacity when selected and half
 * otherwise. A tap rebuilds the list so only the tapped name is selected and then redraws it all.
 * getSelectedIcon therefore names the last tapped icon, or the one that setItems marked.
 */
package com.velretec.mygrenton.view.settings.changeicon

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velretec.mygrenton.icons.view.UnicodeIconView

/** The grid of icons; a tap selects one, which getSelectedIcon then names. */
class IconAdapter : RecyclerView.Adapter<IconAdapter.IconViewHolder>() {

    /**
     * Replaced as a whole, never mutated in place, both by setItems and by a tap.
     */
    private var items: List<ChangeIconViewModel.IconChoice> = emptyList()

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<ChangeIconViewModel.IconChoice>) {
        this.items = items
        notifyDataSetChanged()
    }

    /** The selected icon's name; empty while none is selected. */
    fun getSelectedIcon(): String = items.firstOrNull { it.selected }?.name.orEmpty()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconViewHolder {
        // 56 dp in pixels, truncated by toInt, for example 56 × 2.75 = 154 px.
        val size = parent.resources.displayMetrics.density * 56
        val view = UnicodeIconView(parent.context)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size.toInt())
        return IconViewHolder(view)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: IconViewHolder, position: Int) {
        val item = items[position]
        holder.icon.setIcon(item.unicode)
        holder.icon.isSelected = item.selected
        // Dims unselected icons so the selected one stands out.
        holder.icon.alpha = if (item.selected) 1.0f else 0.5f
        holder.icon.setOnClickListener {
            // Selection goes by name, so every item sharing the tapped name becomes selected and
            // all others are cleared.
            items = items.map { it.copy(selected = it.name == item.name) }
            // Both the old and the new selection change, so every row is rebound.
            notifyDataSetChanged()
        }
    }

    class IconViewHolder(val icon: UnicodeIconView) : RecyclerView.ViewHolder(icon)
}
