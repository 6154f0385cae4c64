/*
 * Shows a text value that arrives through handleAction and is rendered as HTML, with <em> runs in
 * the accent colour. On connect, the holder applies full colour and adds base click handling. On
 * disconnect, it repaints everything in the disabled colour and stops clicks.
 */
package app.widget

import android.text.Html
import android.text.Spanned
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import app.core.resolveThemeColor
import app.databinding.TextWidgetBinding
import app.model.CluObjectData
import app.model.WidgetContent
import app.resources.UnicodeIconManager
import app.widget4.WidgetType2
import com.velretec.mygrenton.R

class TextWidget(
    id: Long,
    private val textData: CluObjectData,
    val iconName: String?,
    val iconVisible: Boolean,
    private var selected: Boolean,
    val fontIconUnicodeResolver: UnicodeIconManager,
    val colorResId: Int?,
    onDialogItemClick: (ComponentWidget, Int) -> Unit
) : ComponentWidget(textTypeId, id, selected, onDialogItemClick = onDialogItemClick) {

    /**
     * Shown until the first matching update arrives. buildSpannedText treats null as empty.
     */
    private var text: String? = "--"

    override var isEnabled: Boolean
        get() = selected
        set(enabled) {
            selected = enabled
        }

    /**
     * Only TEXT updates whose first object id equals this widget's are accepted. first() throws on
     * an empty list, but && evaluates it only after the type has matched. Updates that do not
     * match leave the text unchanged and return false.
     */
    override fun handleAction(update: WidgetContent, value: String): Boolean {
        val matched = update.widget.type == WidgetType2.TEXT
                && update.cluObjectData.first().id == textData.id
        if (matched) {
            text = value
        }
        return matched
    }

    companion object {
        val textTypeId = WidgetType2.TEXT.ordinal
        const val DEFAULT_SPAN = 8
    }

    class TextViewHolder(
        private val binding: TextWidgetBinding
    ) : ComponentWidget.ViewHolder(binding.root) {

        override fun bind(widget: ComponentWidget) {
            bindTextWidget(widget as TextWidget)
        }

        override fun onConnected(widget: ComponentWidget) {
            applyPrimaryStyle(widget as TextWidget)
        }

        override fun onDisconnected(widget: ComponentWidget) {
            bindDisabled(widget as TextWidget)
        }

        fun bindTextWidget(widget: TextWidget) {
            binding.apply {
                // Uses the given colour resource if set, otherwise the platform colorPrimary
                // attribute.
                val color: Int = if (widget.colorResId != null) {
                    ContextCompat.getColor(clPrimary.context, widget.colorResId)
                } else {
                    clPrimary.context.resolveThemeColor(
                        android.R.attr.colorPrimary
                    )
                }
                tvName.text = buildSpannedText(widget = widget, textColor = color)

                // Hiding the icon does not skip showIcon below, so the icon is loaded either way.
                if (!widget.iconVisible) {
                    ivIcon.visibility = View.GONE
                } else {
                    ivIcon.visibility = View.VISIBLE
                }
                //TODO To remove nullable
                widget.fontIconUnicodeResolver.showIcon(ivIcon, widget.iconName)
            }
            super.bind(widget)
        }

        fun applyPrimaryStyle(widget: TextWidget) {
            binding.apply {
                val defaultTextColor = tvName.context.getColor(R.color.defaultTextColor)
                val color = if (widget.colorResId != null) {
                    ContextCompat.getColor(clPrimary.context, widget.colorResId)
                } else {
                    clPrimary.context.resolveThemeColor(
                        android.R.attr.colorPrimary
                    )
                }
                tvName.text = buildSpannedText(widget = widget, textColor = color)

                // Plain text takes the default colour, while <em> runs keep the accent colour
                // built into their spans.
                tvName.setTextColor(defaultTextColor)
                ivIcon.setTint(color)

                subscribeClicks(widget, clPrimary)
            }
        }

        fun bindDisabled(widget: TextWidget) {
            // Clicks stop here, and the text is rebuilt so <em> runs also switch to the disabled
            // colour.
            binding.clPrimary.isClickable = false
            val disabledColor = ContextCompat.getColor(
                binding.clPrimary.context,
                R.color.widget_bistable_connection_state_disabled_text
            )
            binding.tvName.text = buildSpannedText(widget = widget, textColor = disabledColor)
            binding.tvName.setTextColor(disabledColor)

            binding.ivIcon.setTint(disabledColor)
        }

        private fun buildSpannedText(widget: TextWidget, @ColorInt textColor: Int): Spanned {
            // Masking with 0xFFFFFF drops the alpha byte, so 0xFF3366CC becomes #3366CC, the
            // six-digit form the font tag needs.
            val hexColor = String.format("#%06X", 0xFFFFFF and textColor)
            // Only literal <em> and </em> tags are rewritten. Any other markup in the value is
            // still parsed by fromHtml.
            val text = (widget.text ?: "").replace("<em>", "<font color=\"$hexColor\">")
                .replace("</em>", "</font>")

            return Html.fromHtml(text)
        }
    }
}
