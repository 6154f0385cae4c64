/*
 * Fills one selection row with the Mode's label and the item's checked state. A tap passes that
 * Mode to the given listener, and nothing here changes the checked flag.
 */
package app.climate

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import app.databinding.ItemSelectionBinding

class SelectionViewHolder(private val binding: ItemSelectionBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(selectionItem: SelectionItem, listener: (Mode) -> Unit) {
        binding.label.text = selectionItem.optionValue.findLabel(binding.label.context)
        binding.check.setChecked(selectionItem.checked)
        binding.root.setOnClickListener { view: View -> onItemClick(listener, selectionItem, view) }
    }

    private fun onItemClick(listener: (Mode) -> Unit, selectionItem: SelectionItem, view: View) {
        listener.invoke(selectionItem.optionValue)
    }
}
