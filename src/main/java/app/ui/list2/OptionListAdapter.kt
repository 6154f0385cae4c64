/*
 * Shows option rows in a RecyclerView and routes their changes back through this adapter.
 * submitItems gives each item the shared itemCallback, and each report through it hides rows and,
 * when a mode is present, passes that mode to the listener from setListener. Without a listener,
 * reports only hide rows.
 */
package app.ui.list2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.climate.Mode
import app.climate.OptionViewHolder
import app.climate.OptionsItem
import app.databinding.ItemOptionBinding

class OptionListAdapter : RecyclerView.Adapter<OptionViewHolder>() {

    private var listener: ((Mode) -> Unit)? = null

    private val items = mutableListOf<OptionsItem>()

    val itemCallback: (Int?, Mode?) -> Unit = { index, optionType ->
        handleItemChange(index, optionType)
    }

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        bindItem(holder, position)
    }

    fun bindItem(holder: OptionViewHolder, i: Int) {
        holder.bind(items[i])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        val binding: ItemOptionBinding =
            ItemOptionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return OptionViewHolder(binding)

    }

    fun setListener(callback: (Mode) -> Unit) {
        this.listener = callback
    }

    fun submitItems(pItems: List<OptionsItem>) {
        items.clear()
        pItems.forEach {
            it.listener = itemCallback
        }
        items.addAll(pItems)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    private fun handleItemChange(index: Int?, optionType: Mode?) {


        // With both a mode and an index, only that row is hidden and the mode is forwarded; a mode
        // with no index does nothing. With no mode, every row except the one at index is hidden,
        // for example index 2 over four items hides rows 0, 1 and 3, and a null index hides all
        // rows.
        if (optionType != null) {
            index?.let {
                items[it].visible = false
                listener?.invoke(optionType)
                notifyDataSetChanged()
            }
            return
        }
        items.forEachIndexed { i, optionsItem ->
            if (index == null || index != i) {
                optionsItem.visible = false
                notifyDataSetChanged()
            }
        }
    }
}
