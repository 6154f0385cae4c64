/*
 * Shows a named value widget with an icon and a reading. handleAction formats the row's value into
 * displayValue, and handleUpdate takes a raw value from a feature map. onConnected writes
 * displayValue into the view with theme colors, and onDisconnected greys the texts and icon and
 * shows "--". The ViewHolder reads the item's fields directly, so each holder method needs the
 * matching DimmerItemHolder.
 */
package app.widget

import androidx.core.content.ContextCompat
import app.core.ValueFormatter
import app.core.resolveThemeColor
import app.core.toRow
import app.databinding.WidgetValueBinding
import app.model.ThemeColor
import app.model.WidgetContent
import app.resources.UnicodeIconManager
import app.widget4.WidgetType2
import com.velretec.mygrenton.R
import logging.Logger
import widget.ValueComponentWidget

class DimmerItemHolder(
    id: Long,
    val name: String?,
    val text: String,
    enabled: Boolean,
    private val wwc: ValueComponentWidget,
    val fontIconUnicodeResolver: UnicodeIconManager,
    exportedStates: List<String>?,
    val theme: ThemeColor?,
    onDialogItemClick: (ComponentWidget, Int) -> Unit,
) : ComponentWidget(
        viewType,
        id,
        enabled,
        externalId = exportedStates,
        onDialogItemClick = onDialogItemClick,
    ) {
    private var enabledState = enabled
    override var isEnabled: Boolean
        get() = enabledState
        set(enabled) {
            this.enabledState = enabled
        }

    /**
     * Set from the value's label in handleAction.
     */
    private var stateText = ""

    /**
     * Stays "--" until the first update or action.
     */
    private var displayValue = "--"

    /**
     * Looks up the first clu object's featureId in the map. With no object, a missing key or a
     * null value, displayValue is kept. A found value is shown through toString without
     * formatting, so 42 becomes "42". The method returns true in every case.
     */
    override fun handleUpdate(update: Map<String, Any?>): Boolean {
        Logger.log("updateState id $widgetId: $update")
        val item = wwc.cluObjectData.firstOrNull()
        update.get(item?.featureId)?.let {
            displayValue = it.toString()
        }
        return true
    }

    /**
     * Returns true on every call, even when the formatted text has not changed.
     */
    override fun handleAction(update: WidgetContent, value: String): Boolean {
        val dimmer = update.toRow() as ValueComponentWidget
        displayValue = ValueFormatter.format(dimmer.value)
        stateText = dimmer.value.label
        return true
    }

    companion object {
        private val viewType = WidgetType2.VALUE_V2.ordinal

        fun getViewType(): Int {
            return viewType
        }
    }

    class ViewHolder(private val binding: WidgetValueBinding) :
        ComponentWidget.ViewHolder(binding.root) {
        override fun bind(item: ComponentWidget) {
            bindData(item as DimmerItemHolder)
        }

        override fun onConnected(item: ComponentWidget) {
            applyTheme(item as DimmerItemHolder)
        }

        override fun onDisconnected(item: ComponentWidget) {
            unbind(item as DimmerItemHolder)
        }

        fun bindData(widget: DimmerItemHolder) {
            binding.tvName.text = widget.text

            widget.fontIconUnicodeResolver.showIcon(binding.ivIcon, widget.name)

            super.bind(widget)
        }

        /**
         * The view receives displayValue only here, so a value that arrives while connected shows
         * on the next call to this method.
         */
        fun applyTheme(widget: DimmerItemHolder) {
            val textColor = binding.tvName.context.getColor(R.color.defaultTextColor)
            val accentColor =
                widget.theme?.colorResId
                    ?.let { ContextCompat.getColor(binding.ivIcon.context, it) }
                    ?: binding.ivIcon.context.resolveThemeColor(android.R.attr.colorPrimary)
            binding.tvName.setTextColor(textColor)

            binding.ivIcon.setTint(accentColor)
            binding.tvSecondary.setTextColor(textColor)
            binding.tvSecondary.text = widget.displayValue
            subscribeClicks(widget, binding.card)
        }

        /**
         * Greys the name, icon and value and shows "--" without clearing displayValue, so the next
         * applyTheme shows the last value again.
         */
        fun unbind(widget: DimmerItemHolder) {
            binding.clPrimary.isClickable = false
            val color =
                ContextCompat.getColor(binding.clPrimary.context, R.color.widget_bistable_connection_state_disabled_text)

            binding.tvName.setTextColor(color)

            binding.ivIcon.setTint(color)
            binding.tvSecondary.setText("--")
            binding.tvSecondary.setTextColor(color)
        }
    }
}
