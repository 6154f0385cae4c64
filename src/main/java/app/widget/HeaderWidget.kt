/*
 * Defines a list widget that only shows a header text. It ignores every action, and its view
 * holder writes the text and attaches click handling to the row's root view.
 */
package app.widget

import app.databinding.WidgetHeaderTextBinding
import app.model.WidgetContent
import app.widget4.WidgetType2

class HeaderWidget(
    slotId: Long,
    val text: String,
    onDialogItemClick: (ComponentWidget, Int) -> Unit,
) : ComponentWidget(
    HEADER_TYPE,
    slotId,
    false,
    onDialogItemClick = onDialogItemClick,
) {
    /**
     * Always returns false, so no action ever changes a header.
     */
    override fun handleAction(
        update: WidgetContent,
        value: String,
    ): Boolean = false

    companion object {
        val HEADER_TYPE = WidgetType2.HEADER.ordinal
    }

    class HeaderViewHolder(
        private val binding: WidgetHeaderTextBinding,
    ) : ViewHolder(binding.root) {
        override fun bind(item: ComponentWidget) {
            bindHeader(item as HeaderWidget)
        }

        fun bindHeader(headerWidget: HeaderWidget) {
            binding.text.text = headerWidget.text
            subscribeClicks(headerWidget, binding.root)
        }
    }
}
