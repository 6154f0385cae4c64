package holders

import android.view.View
import android.widget.TextView
import app.event.model.EventRuleItem
import app.eventrule.ui.BaseViewHolder
import app.ui.timepicker.SwipeAction

/**
 * The summary row that stands for the rules that cannot be edited here; its item carries their
 * count as its description.
 */
class UneditableRuleViewHolder(view: View) : BaseViewHolder(view) {
    override fun bind(eventRuleItem: EventRuleItem, pListener: (Int, SwipeAction) -> Unit) {
        (itemView as TextView).text = eventRuleItem.description
    }
}
