/*
 * Shows one header row from a string resource. Toggling isEnabled adds or removes that row at
 * position 0 with item-level notifications, so the rows around it in a concatenated list stay in
 * place.
 */
package app.itemlist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import app.databinding.WidgetHeaderTextBinding

/**
 * A section title inside a concatenated list: one row with the given text while enabled, no row
 * while disabled.
 */
class LabelAdapter(@StringRes private val textRes: Int) :
    RecyclerView.Adapter<LabelAdapter.ViewHolder>() {

    var isEnabled: Boolean = true
        set(value) {
            // Without this check, enabling twice would report an insert the count does not reflect
            // and leave the RecyclerView inconsistent.
            if (field == value) return
            field = value
            // The field is set first, so getItemCount already returns 1 after an insert and 0
            // after a removal.
            if (value) notifyItemInserted(0) else notifyItemRemoved(0)
        }

    override fun getItemCount(): Int = if (isEnabled) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(WidgetHeaderTextBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.text.setText(textRes)
    }

    class ViewHolder(val binding: WidgetHeaderTextBinding) : RecyclerView.ViewHolder(binding.root)
}
