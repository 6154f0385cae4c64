/*
 * Defines the bind contract: each row holder gets its item and a callback taking position and
 * SwipeAction.
 */
package app.eventrule.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.event.model.EventRuleItem
import app.ui.timepicker.SwipeAction

abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(eventRuleItem: EventRuleItem, pListener: (Int, SwipeAction) -> Unit)
}
