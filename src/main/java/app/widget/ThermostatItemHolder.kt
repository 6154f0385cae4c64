/*
 * Shows a named reading and formats the raw value by unit: a percent of the given range, degrees
 * with one decimal, or the text as it is. handleAction stores the formatted text and reports
 * whether it changed. The ViewHolder puts that text on screen when connected and shows a grey "--"
 * when disconnected.
 */
package app.widget

import androidx.core.content.ContextCompat
import app.core.parseFloatOrNull
import app.core.resolveThemeColor
import app.databinding.WidgetValueBinding
import app.model.ThemeColor
import app.model.UnitType
import app.model.WidgetContent
import app.model.Range
import app.resources.UnicodeIconManager
import app.widget4.WidgetType2
import com.velretec.mygrenton.R
import kotlin.math.roundToInt

class ThermostatItemHolder(
    id: Long,
    val name: String?,
    val text: String,
    private val range: Range,
    private val unit: UnitType,
    enabled: Boolean,
    val fontIconUnicodeResolver: UnicodeIconManager,
    val theme: ThemeColor?,
    onDialogItemClick: (ComponentWidget, Int) -> Unit,
) : ComponentWidget(viewType, id, enabled, onDialogItemClick = onDialogItemClick) {

    class ViewHolder(private val binding: WidgetValueBinding) :
        ComponentWidget.ViewHolder(binding.root) {
        override fun bind(item: ComponentWidget) {
            bindData(item as ThermostatItemHolder)
        }

        override fun onConnected(item: ComponentWidget) {
            applyTheme(item as ThermostatItemHolder)
        }

        override fun onDisconnected(item: ComponentWidget) {
            unbind(item as ThermostatItemHolder)
        }

        fun bindData(widget: ThermostatItemHolder) {
            binding.tvName.text = widget.text

            widget.fontIconUnicodeResolver.showIcon(binding.ivIcon, widget.name)

            super.bind(widget)
        }

        fun applyTheme(widget: ThermostatItemHolder) {
            val textColor = binding.tvName.context.getColor(R.color.defaultTextColor)
            val accentColor =
                widget.theme?.colorResId
                    ?.let { ContextCompat.getColor(binding.ivIcon.context, it) }
                    ?: binding.ivIcon.context.resolveThemeColor(android.R.attr.colorPrimary)
            binding.tvName.setTextColor(textColor)

            binding.ivIcon.setTint(accentColor)
            binding.tvSecondary.setTextColor(textColor)
            // The formatted text reaches the view only here, on connect.
            binding.tvSecondary.text = widget.displayValue
            subscribeClicks(widget, binding.card)
        }

        /**
         * displayValue is left as it is, so reconnecting shows the last reading again.
         */
        fun unbind(widget: ThermostatItemHolder) {
            binding.clPrimary.isClickable = false
            val color =
                ContextCompat.getColor(binding.clPrimary.context, R.color.widget_bistable_connection_state_disabled_text)

            binding.tvName.setTextColor(color)

            binding.ivIcon.setTint(color)
            binding.tvSecondary.setText("--")
            binding.tvSecondary.setTextColor(color)
        }
    }

    private var enabledState = enabled

    override var isEnabled: Boolean
        get() = enabledState
        set(enabled) {
            this.enabledState = enabled
        }

    /**
     * Stays "--" until a non-blank value arrives, and is set back to "--" after a blank one.
     */
    private var displayValue = "--"

    private fun formatValue(value: String): String {
        // With UNKNOWN, the raw text is returned, so "21.50" stays "21.50".
        return when (unit) {
            UnitType.PERCENT -> {
                formatPercent(value)
            }
            UnitType.DEGREE -> {
                formatDegree(value)
            }
            UnitType.UNKNOWN -> value
        }
    }

    private fun formatPercent(value: String): String {
        val percentage = value.parseFloatOrNull()
        // The value's offset from min is divided by the range span. For example, range 0..10
        // and "5" give "50%". Unparseable text gives "--". If max equals min, a value at min gives "0%".
        return percentage?.let {
            // With range 10..30 and "25": (25 − 10) / (30 − 10) × 100 = 75, so the result is
            // "75%". Values are not clamped, so "40" gives "150%".
            val ratio = (it - range.min) / (range.max - range.min) * 100
            "${if (ratio.isNaN()) 0 else ratio.roundToInt()}%"
        } ?: "--"
    }

    private fun formatDegree(value: String): String {
        val temperature = value.parseFloatOrNull()
        // Formats with one decimal in the default locale, so 21.46 gives "21.5°", and some locales
        // print a comma. Unparseable text gives "--".
        return temperature?.let { "%.1f°".format(it) } ?: "--"
    }

    /**
     * Returns true only when the shown text changes. For example, "21.5" followed by "21.54" gives
     * "21.5°" both times, so the second call returns false.
     */
    override fun handleAction(update: WidgetContent, value: String): Boolean {
        val existingDisplayValue = displayValue
        displayValue = if (!value.isBlank()) {
            formatValue(value)
        } else {
            "--"
        }
        if (existingDisplayValue != displayValue) {
            return true
        }

        return false
    }

    companion object {
        /**
         * This is the VALUE view type; DimmerItemHolder uses VALUE_V2 with the same layout
         * binding.
         */
        private val viewType = WidgetType2.VALUE.ordinal

        fun getViewType(): Int {
            return viewType
        }
    }
}
