/*
 * Shows selectable items in a RecyclerView and gives each row's holder its item together with the
 * shared Mode listener. setOptions replaces the held list, and selectOption rewrites the checked
 * flags and then redraws every row.
 */
package app.ui.list2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.climate.Mode
import app.climate.SelectionItem
import app.climate.SelectionViewHolder
import app.databinding.ItemSelectionBinding

class OptionChoiceAdapter(private var listener: (Mode) -> Unit) :
    RecyclerView.Adapter<SelectionViewHolder>() {

    private val options = mutableListOf<SelectionItem>()

    override fun onBindViewHolder(holder: SelectionViewHolder, position: Int) {
        bindOption(holder, position)
    }

    fun bindOption(holder: SelectionViewHolder, i: Int) {
        holder.bind(options[i], listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectionViewHolder {
        val binding: ItemSelectionBinding =
            ItemSelectionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SelectionViewHolder(binding)

    }

    fun setOptions(newSelectionItems: List<SelectionItem>) {
        // An empty list is ignored, so the options shown before stay in place; this method cannot
        // clear the list.
        if (newSelectionItems.isNotEmpty()) {
            options.clear()
            options.addAll(newSelectionItems)
            notifyDataSetChanged()
        }

    }

    fun selectOption(optionValue: Mode) {
        for (item in options) {
            item.checked = false

            // Matching uses the code, not object identity: every item with an equal code becomes
            // checked and all others unchecked, so nothing is checked if no code matches.
            if (item.optionValue.code == optionValue.code) {
                item.checked = true
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return options.size
    }

}
