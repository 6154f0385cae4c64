package app.schedule.action

import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.dialog.resolveThemeColor
import app.schedule.model.PickerItem
import com.velretec.mygrenton.R

/**
 * Base of the interval editor's picker rows: a name and value that expand to two pickers with
 * confirm and cancel buttons. hour and minutes hold the pickers' split value (hours and minutes, or
 * degrees and tenths); listener gets the row's position and its new value, or null.
 */
abstract class ExpandableViewHolder(contentView: View) : RecyclerView.ViewHolder(contentView) {
    abstract val primaryPicker: NumberPicker
    val nameView: TextView = itemView.findViewById(R.id.tv_name)
    val valueView: TextView = itemView.findViewById(R.id.tv_value)
    val pickerContainer: View = itemView.findViewById(R.id.pickerContainer)
    val negativeButton: TextView = itemView.findViewById(R.id.negativeButton)
    val positiveButton: TextView = itemView.findViewById(R.id.positiveButton)
    protected var hour = 0
    protected var minutes = 0
    lateinit var listener: (Int, Number?) -> Unit

    abstract fun bind(item: PickerItem, listener: (Int, Number?) -> Unit, clickable: Boolean)

    /** Expanded rows show their pickers in the theme's primary colour. */
    protected fun setSelected(selected: Boolean) {
        pickerContainer.visibility = if (selected) View.VISIBLE else View.GONE
        val color = if (selected) itemView.context.resolveThemeColor(android.R.attr.colorPrimary)
        else itemView.context.getColor(R.color.defaultTextColor)
        nameView.setTextColor(color)
        valueView.setTextColor(color)
    }
}
