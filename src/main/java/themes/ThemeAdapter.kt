/*
 * Lists every ThemeColor as a single-choice row with a 48 by 48 colour swatch and a readable name.
 * A row's position equals its theme's ordinal, and updateSelection relies on this when it redraws
 * rows. A click only reports the item to the listener; the row becomes checked once the caller
 * passes it back through refreshItem or updateSelection.
 */
package themes

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.model.ThemeColor

/** The colour themes, one row each with its colour, the interface's own one checked. */
class ThemeAdapter(private val context: Context) : RecyclerView.Adapter<ThemeAdapter.RowHolder>() {

    class Item(val value: ThemeColor)

    class RowHolder(val row: CheckedTextView) : RecyclerView.ViewHolder(row)

    private val items = ThemeColor.values().map { Item(it) }
    /**
     * This is the checked theme; it stays null until the first updateSelection, and until then no
     * row is checked.
     */
    private var selected: ThemeColor? = null
    private var onItemSelected: ((Item) -> Unit)? = null

    fun setOnItemSelected(listener: (Item) -> Unit) {
        onItemSelected = listener
    }

    fun updateSelection(value: ThemeColor) {
        val previous = selected
        selected = value
        // Both the previous row and the new row are redrawn, by ordinal. On the first selection
        // listOfNotNull drops the missing previous one.
        listOfNotNull(previous, value).forEach { notifyItemChanged(it.ordinal) }
    }

    /** Checks the item's theme; with ignoreUnchanged, an already checked one is left as it is. */
    fun refreshItem(item: Item, ignoreUnchanged: Boolean) {
        // When ignoreUnchanged is false the rows are always redrawn; when it is true, a theme that
        // is already selected is skipped.
        if (!ignoreUnchanged || item.value != selected) updateSelection(item.value)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RowHolder(
        LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false) as CheckedTextView
    )

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val item = items[position]
        val swatch = GradientDrawable().apply {
            setColor(ContextCompat.getColor(context, item.value.colorResId))
            // setSize gives the drawable the intrinsic size used by
            // setCompoundDrawablesRelativeWithIntrinsicBounds; without it the swatch would have no
            // intrinsic size.
            setSize(48, 48)
        }
        holder.row.setCompoundDrawablesRelativeWithIntrinsicBounds(swatch, null, null, null)
        holder.row.compoundDrawablePadding = 24
        // The enum name is shown with only its first letter uppercase, so BLUE is shown as Blue.
        holder.row.text = item.value.name.lowercase().replaceFirstChar { it.uppercase() }
        holder.row.isChecked = item.value == selected
        // The click only reports the item; checking the row is left to the listener's caller.
        holder.row.setOnClickListener { onItemSelected?.invoke(item) }
    }
}
