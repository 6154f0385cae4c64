/*
 * Defines the binding contract for list rows: an untyped model, a position callback and a selected
 * flag.
 */
package app.ui.timepicker

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(itemModel: Any, listener: (Int) -> Unit, selected: Boolean)

}
