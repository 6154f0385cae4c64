/*
 * Fills one RecyclerView row from an OptionsItem with the option's label and value text. A tap
 * calls the item's listener with the holder's adapter position and the same option that was bound.
 */
package app.climate

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemOptionBinding

class OptionViewHolder(private val binding: ItemOptionBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: OptionsItem) {
        binding.title.text = item.optionsModel.option?.getLabel(binding.title.context)
        binding.value.text = item.optionsModel.option?.findLabel(binding.title.context)
        binding.root.setOnClickListener { view: View -> onOptionClick(item, this, view) }
    }

    private fun onOptionClick(item: OptionsItem, holder: OptionViewHolder, view: View) {
        // The position is read when the tap happens, not at bind time, so it follows later moves
        // in the adapter.
        item.listener.invoke(holder.bindingAdapterPosition, item.optionsModel.option)
    }
}
