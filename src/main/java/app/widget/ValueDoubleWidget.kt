/*
 * Shows two labelled values side by side. handleAction copies the left and right components of
 * each update into cached formatted texts and labels, which stay at "value" and "--" until the
 * first update arrives. The ViewHolder's onConnected writes those cached strings in the theme
 * colour and attaches the base click handling to both halves. onDisconnected greys everything and
 * replaces both values with "--", but keeps the labels' text.
 */
package app.widget

import androidx.core.content.ContextCompat
import app.core.ValueFormatter
import app.core.toRow
import app.core.resolveThemeColor
import app.databinding.WidgetDoubleValueBinding
import app.model.ThemeColor
import app.model.WidgetContent
import app.resources.UnicodeIconManager
import app.widget4.WidgetType2
import com.velretec.mygrenton.R
import widget.ValueComponent
import widget.SideComponentWidget as WWCValueDouble

class ValueDoubleWidget(
    id: Long,
    val firstWCC: ValueComponent,
    val secondWCC: ValueComponent,
    private var active: Boolean,
    val fontIconUnicodeResolver: UnicodeIconManager,
    val themeOption: ThemeColor?,
    onDialogItemClick: (ComponentWidget, Int) -> Unit,
) : ComponentWidget(VALUE_TYPE, id, active, onDialogItemClick = onDialogItemClick) {

    /**
     * Cached between updates so the ViewHolder can redraw without the last WidgetContent.
     */
    private var firstLabel = "value"
    private var secondLabel = "value"
    private var firstValueText = "--"
    private var secondValueText = "--"

    override var isEnabled: Boolean
        get() = active
        set(value) {
            active = value
        }

    override fun handleAction(update: WidgetContent, value: String): Boolean {
        // The update must convert to a side component row; componentLeft feeds the first half and
        // componentRight the second.
        val widget = update.toRow() as WWCValueDouble
        firstValueText = ValueFormatter.format(widget.componentLeft)
        secondValueText = ValueFormatter.format(widget.componentRight)
        firstLabel = widget.componentLeft.label
        secondLabel = widget.componentRight.label
        // Always reports a change, even when the formatted texts are identical.
        return true
    }

    companion object {
        /**
         * The type is the ordinal of VALUE_DOUBLE, so reordering WidgetType2 changes it.
         */
        private val VALUE_TYPE = WidgetType2.VALUE_DOUBLE.ordinal
        val type: Int
            get() = VALUE_TYPE
    }

    class ViewHolder(private val binding: WidgetDoubleValueBinding): ComponentWidget.ViewHolder(binding.root){


        override fun bind(widget: ComponentWidget) {
            widget as ValueDoubleWidget
            // Both halves start non-clickable; bind only sets the icons before the base class
            // binds.
            binding.primaryFirstLayout.isClickable = false
            binding.primarySecondLayout.isClickable = false
            widget.fontIconUnicodeResolver.run {
                showIcon(binding.iconFirst, widget.firstWCC.icon)
                showIcon(binding.iconSecond, widget.secondWCC.icon)
            }
            super.bind(widget)
        }

        override fun onConnected(widget: ComponentWidget) {
            widget as ValueDoubleWidget
            widget.fontIconUnicodeResolver.run {
                showIcon(binding.iconFirst, widget.firstWCC.icon)
                showIcon(binding.iconSecond, widget.secondWCC.icon)
            }

            val labelColor = binding.firstValue.context.getColor(R.color.defaultTextColor)
            // Labels use the default text colour, while values and icons use the theme colour, or
            // colorPrimary when no theme is set.
            val valueColor: Int = widget.themeOption?.let { ContextCompat.getColor(binding.iconFirst.context, it.colorResId) }
                ?: binding.iconFirst.context.resolveThemeColor(android.R.attr.colorPrimary)
            binding.firstLabel.setTextColor(labelColor)
            binding.firstLabel.text = widget.firstLabel
            binding.firstValue.setTextColor(valueColor)
            binding.firstValue.text = widget.firstValueText
            binding.iconFirst.setTint(valueColor)

            binding.secondLabel.setTextColor(labelColor)
            binding.secondLabel.text = widget.secondLabel
            binding.secondValue.setTextColor(valueColor)
            binding.secondValue.text = widget.secondValueText
            binding.iconSecond.setTint(valueColor)

            // The base class's click handling is attached to each half separately.
            subscribeClicks(widget, binding.primaryFirstLayout)
            subscribeClicks(widget, binding.primarySecondLayout)
        }

        override fun onDisconnected(widget: ComponentWidget) {
            widget as ValueDoubleWidget
            binding.primaryFirstLayout.isClickable = false
            binding.primarySecondLayout.isClickable = false

            // Labels keep their last text but take the disabled colour.
            val color = itemView.context.resources.getColor(R.color.widget_bistable_connection_state_disabled_text)
            binding.iconFirst.setTint(color)
            binding.iconSecond.setTint(color)

            binding.firstLabel.setTextColor(color)
            binding.firstValue.text = "--"
            binding.firstValue.setTextColor(color)
            binding.secondValue.text = "--"
            binding.secondValue.setTextColor(color)
            binding.secondLabel.setTextColor(color)
        }

    }


}
