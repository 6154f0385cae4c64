package app.widget

import app.common.CoroutineBlock
import app.core.ColorResolver
import app.core.ValueFormatter
import app.core.resolveContent
import app.core.resolveThemeColor
import app.databinding.WidgetDoubleValueBinding
import app.model.ThemeColor
import app.model.WidgetContent
import app.resources.UnicodeIconManager
import app.types.WidgetType
import com.velretec.mygrenton.R
import widget.ValueComponent
import com.velretec.mygrenton.model.db.entity.widgetwithcomponnent.WWCValueDouble

class ValueDoubleWidget(
    id: Long,
    val firstWCC: ValueComponent,
    val secondWCC: ValueComponent,
    private var active: Boolean,
    val fontIconUnicodeResolver: UnicodeIconManager,
    val themeOption: ThemeColor?,
    onDialogItemClick: CoroutineBlock,
) : ComponentWidget(VALUE_TYPE, id, active, onDialogItemClick = onDialogItemClick) {

    /**
     * Labels and values keep these defaults until the first update arrives.
     */
    private var firstLabel = "value"
    private var secondLabel = "value"
    private var firstValueText = "--"
    private var secondValueText = "--"

    override fun isEnabled(): Boolean = active

    override fun setEnabled(value: Boolean) {
        active = value
    }

    /**
     * Always returns true, so every update leads to a rebind; the update must resolve to
     * WWCValueDouble or the cast throws.
     */
    override fun handleAction(update: WidgetContent, value: String): Boolean {
        val widget = resolveContent(update) as WWCValueDouble
        firstValueText = ValueFormatter.format(widget.componentLeft)
        secondValueText = ValueFormatter.format(widget.componentRight)
        firstLabel = widget.componentLeft.label
        secondLabel = widget.componentRight.label
        return true
    }

    companion object {
        private val VALUE_TYPE = WidgetType.VALUE_DOUBLE.ordinal
        val type: Int
            get() = VALUE_TYPE
    }

    class ViewHolder(private val binding: WidgetDoubleValueBinding): ComponentWidget.ViewHolder<ValueDoubleWidget>(binding.root){


        override fun bind(widget: ValueDoubleWidget) {
            // Neither half is clickable until onConnected binds clicks to them.
            binding.clPrimaryFirst.isClickable = false
            binding.clPrimarySecond.isClickable = false
            widget.fontIconUnicodeResolver.run {
                showIcon(binding.ivIconFirst, widget.firstWCC.icon)
                showIcon(binding.ivIconSecond, widget.secondWCC.icon)
            }
            super.bind(widget)
        }

        override fun onConnected(widget: ValueDoubleWidget) {
            widget.fontIconUnicodeResolver.run {
                showIcon(binding.ivIconFirst, widget.firstWCC.icon)
                showIcon(binding.ivIconSecond, widget.secondWCC.icon)
            }

            val labelColor = binding.firstValue.context.getColor(R.color.defaultTextColor)
            val valueColor: Int = widget.themeOption?.let { ColorResolver.resolveColor(binding.ivIconFirst.context, it.colorResId) }
                ?: resolveThemeColor(binding.ivIconFirst.context, android.R.attr.colorPrimary)
            binding.firstLabel.setTextColor(labelColor)
            binding.firstLabel.text = widget.firstLabel
            binding.firstValue.setTextColor(valueColor)
            binding.firstValue.text = widget.firstValueText
            binding.ivIconFirst.setTint(valueColor)

            binding.secondLabel.setTextColor(labelColor)
            binding.secondLabel.text = widget.secondLabel
            binding.secondValue.setTextColor(valueColor)
            binding.secondValue.text = widget.secondValueText
            binding.ivIconSecond.setTint(valueColor)

            // Both halves are bound to the same widget, so a tap on either one gives the same
            // click.
            bindClick(widget, binding.clPrimaryFirst)
            bindClick(widget, binding.clPrimarySecond)
        }

        override fun onDisconnected(widget: ValueDoubleWidget) {
            binding.clPrimaryFirst.isClickable = false
            binding.clPrimarySecond.isClickable = false

            val color = itemView.context.resources.getColor(R.color.widget_bistable_connection_state_disabled_text)
            binding.ivIconFirst.setTint(color)
            binding.ivIconSecond.setTint(color)

            // Labels keep their text and are only greyed out.
            binding.firstLabel.setTextColor(color)
            // Only the views are reset; the cached texts stay, so reconnecting shows the last
            // values again.
            binding.firstValue.text = "--"
            binding.firstValue.setTextColor(color)
            binding.secondValue.text = "--"
            binding.secondValue.setTextColor(color)
            binding.secondLabel.setTextColor(color)
        }

    }


}
