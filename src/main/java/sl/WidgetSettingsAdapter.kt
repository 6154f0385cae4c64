package sl

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import app.model.WidgetContent
import app.widget4.WidgetType2
import com.velretec.mygrenton.R

/**
 * The rows of a tile's settings dialog (WidgetDialogFragment). As in SettingsDialogFragment, a
 * tile other than a HEADER gets one row, "Show in favorites"; a click hands the tile id, the new
 * favourite flag and the row position to the click handler.
 */
class WidgetSettingsAdapter : RecyclerView.Adapter<WidgetSettingsAdapter.RowHolder>() {
    private var wwc: WidgetContent? = null
    private var clickHandler: ((Any, Any, Any) -> Unit)? = null

    fun bind(wwc: WidgetContent, clickHandler: (Any, Any, Any) -> Unit) {
        this.wwc = wwc
        this.clickHandler = clickHandler
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        val widget = wwc?.widget ?: return 0
        return if (widget.type == WidgetType2.HEADER) 0 else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false)
        return RowHolder(view as CheckedTextView)
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val widget = wwc!!.widget
        holder.row.setText(R.string.edit_widget_label_favorites)
        holder.row.isChecked = widget.isFavourite
        holder.row.setOnClickListener {
            holder.row.toggle()
            clickHandler?.invoke(widget.id, holder.row.isChecked, holder.bindingAdapterPosition)
        }
    }

    class RowHolder(val row: CheckedTextView) : RecyclerView.ViewHolder(row)
}
