package app.schedule.action

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row of the thermostat's schedule lists: binds one item and reports taps by position. */
abstract class BaseViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(item: T, listener: (Int) -> Unit, clickable: Boolean)
}
