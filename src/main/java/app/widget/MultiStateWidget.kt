/*
 * Models a button row in two parts: a primary component that shows an on/off-like state, and an
 * optional secondary component that shows a formatted value. It also holds the view holder that
 * renders the row. Incoming content goes through handleAction, which fills sliderValues and
 * recomputes indication and secondaryText; handleUpdate can also set indication from a Boolean map
 * entry. The view holder reads those fields when binding: onConnected draws the live state and
 * installs click listeners, and onDisconnected greys everything out. A click passes through
 * vibration, an optional lock callback and a 200 ms debounce before clickHandler receives the
 * current indication.
 */
package app.widget

import android.view.View
import androidx.core.content.ContextCompat
import app.core.ProgressUnitMapper
import app.core.UnitFormatter
import app.core.isAboveThreshold
import app.core.parseFloatOrNull
import app.core.resolveColor
import app.databinding.ButtonRowBinding
import logging.Logger
import app.model.Component
import app.model.Range
import app.model.ThemeColor
import app.model.UnitType
import app.model.WidgetContent
import app.resources.UnicodeIconManager
import app.connection.CodedOption
import app.vibration.VibrationHelper
import app.widget3.BistableDetailsSheet
import app.widget4.WidgetType
import app.widget4.WidgetType2
import com.velretec.mygrenton.R
import app.connection.WidgetState
import app.connection.WidgetState.OnOff
import app.connection.WidgetState.OpenClose
import app.connection.WidgetState.OpenLocked
import app.connection.WidgetState.UpDown

class MultiStateWidget(
    slotId: Long,
    primaryComponentData: WidgetItem,
    isShown: Boolean,
    val clickHandler: (CodedOption?) -> Unit,
    val secondaryData: SecondaryComponentData?,
    val isLockable: Boolean,
    showLockDialog: (suspend () -> Unit) -> Unit,
    val vibrationRepository: VibrationHelper,
    val fontIconUnicodeResolver: UnicodeIconManager,
    disposables: List<String>?,
    val showDetailsSheet: (List<Float>) -> Unit,
    val colorProvider: ThemeColor?,
    onDialogItemClick: (ComponentWidget, Int) -> Unit,
) : ComponentWidget(
    WIDGET_TYPE,
    slotId,
    isShown,
    listOf(primaryComponentData),
    showLockDialog = showLockDialog,
    externalId = disposables,
    onDialogItemClick = onDialogItemClick,
) {
    /**
     * Stays null until handleAction first sees more than two components. Index 0 holds the SLIDER
     * or hue value, 1 saturation and 2 brightness, and the list is handed to the details sheet.
     */
    var sliderValues: MutableList<Float>? = null
        private set

    /**
     * Starts as OnOff.Off, so a widget that has had no update still renders as off. clickHandler
     * gets this value on each accepted click.
     */
    var indication: WidgetState? = OnOff.Off()
        private set

    override var isEnabled = isShown
    /**
     * Uses the featureId of the last component's state as the map key. Only a Boolean entry
     * changes indication; any other value or a missing key leaves it untouched, and the result is
     * always true.
     */
    override fun handleUpdate(update: Map<String, Any?>): Boolean {
        Logger.debug("updateState id $externalId: $update")
        (update[componentData.lastOrNull()?.state?.featureId] as? Boolean)?.let {
            indication = if (it) OnOff.On() else OnOff.Off()
        }
        return true
    }

    /**
     * Picks the off-variant of the state family that the last component's connectionState belongs
     * to; for example, OpenLocked gives Locked. An unlisted type is returned unchanged.
     */
    private fun offIndication() =
        when (componentData.last().connectionState) {
            is OnOff -> OnOff.Off()
            is OpenClose -> OpenClose.Close()
            is OpenLocked -> OpenLocked.Locked()
            is UpDown -> UpDown.Down()
            else -> componentData.last().connectionState
        }

    /**
     * Picks the on-side counterpart of offIndication; for example, UpDown gives Up.
     */
    private fun onIndication() =
        when (componentData.last().connectionState) {
            is OnOff -> OnOff.On()
            is OpenClose -> OpenClose.Open()
            is OpenLocked -> OpenLocked.Unlocked()
            is UpDown -> UpDown.Up()
            else -> componentData.last().connectionState
        }

    /**
     * Rewritten on every updateIndication call from the latest update's component list.
     */
    private var hasNoBrightnessSlider = false

    /**
     * The returned index is passed to formatWithPrecision as its third argument: PERCENT gives 0,
     * DEGREE gives 1 and UNKNOWN gives 2.
     */
    private fun unitIndex(unit: UnitType): Int =
        when (unit) {
            UnitType.PERCENT -> 0
            UnitType.DEGREE -> 1
            UnitType.UNKNOWN -> 2
        }

    /**
     * Returns whether the indication changed. handleAction calls it only when the update contains
     * the primary component.
     */
    private fun updateIndication(update: WidgetContent): Boolean {
        val prevIndication = indication
        val isAboveThreshold = isAboveThreshold(update.components.find { it.id == componentData[0].id }?.value)
        // When the update carries a brightness slider, the state falls back to plain OnOff;
        // otherwise the family of the connection state is kept. For example, an OpenClose
        // component above threshold becomes OpenClose.Open without a brightness slider and
        // OnOff.On with one.
        hasNoBrightnessSlider = update.components.find { it.type == WidgetType.SLIDER_BRIGHTNESS } == null
        indication =
            if (isAboveThreshold) {
                if (hasNoBrightnessSlider) {
                    onIndication()
                } else {
                    OnOff.On()
                }
            } else {
                if (hasNoBrightnessSlider) {
                    offIndication()
                } else {
                    OnOff.Off()
                }
            }
        return prevIndication != indication
    }

    /**
     * Holds "--" until a secondary component arrives in handleAction; bindEnabled copies it into
     * the row.
     */
    var secondaryText = "--"
        private set

    private fun updateSecondaryText(
        data: SecondaryComponentData,
        component: Component,
    ): Boolean {
        val prevSecondaryText = secondaryText
        // A null or unparsable value counts as 0, so a bad reading shows the mapped value of zero
        // instead of keeping the old text.
        val percentAlternativeValue = component.value?.parseFloatOrNull() ?: 0f
        val progressValue =
            ProgressUnitMapper.mapValueInRange(data.unit, data.range, percentAlternativeValue)

        secondaryText =
            UnitFormatter.formatWithPrecision(
                data.unit,
                progressValue,
                unitIndex(data.unit),
            )
        // Returns whether the shown text changed.
        return prevSecondaryText != secondaryText
    }

    /**
     * Always returns true, whatever the update contained.
     */
    override fun handleAction(
        update: WidgetContent,
        value: String,
    ): Boolean =
        with(update) {
            val updatedPrimaryComponent = components.find { it.id == componentData[0].id } != null
            val updatedSecondaryComponent =
                secondaryData != null &&
                    components.find { it.id == secondaryData.componentId } != null
            // The slot count is fixed on the first update from the component count. More than
            // three components give three slots, exactly three give one slot, and two or fewer
            // leave the list null, so no slider values are recorded. For example, four components
            // create [0, 0, 0].
            if (sliderValues == null) {
                if (update.components.size > 3) {
                    sliderValues = mutableListOf(0f, 0f, 0f)
                } else if (update.components.size > 2) {
                    sliderValues = mutableListOf(0f)
                }
            }
            sliderValues?.let {
                // Each update overwrites only the slots whose slider types appear in it; a missing
                // or non-numeric value writes 0.
                components.forEach {
                    when (it.type) {
                        WidgetType.SLIDER ->
                            sliderValues?.set(0, it.value?.toFloatOrNull() ?: 0f)

                        WidgetType.SLIDER_HUE ->
                            sliderValues?.set(0, it.value?.toFloatOrNull() ?: 0f)

                        WidgetType.SLIDER_SATURATION ->
                            sliderValues?.set(1, it.value?.toFloatOrNull() ?: 0f)

                        WidgetType.SLIDER_BRIGHTNESS ->
                            sliderValues?.set(2, it.value?.toFloatOrNull() ?: 0f)

                        else -> {
                            // ignore
                        }
                    }
                }
            }
            // Indication and secondary text are recomputed only for components present in this
            // update, so a partial update leaves the other value as it was.
            if (updatedPrimaryComponent) {
                updateIndication(update)
            }
            if (updatedSecondaryComponent) {
                secondaryData?.let { data ->
                    // Reads the component whose id matches secondaryData.componentId.
                    components.find { c -> c.id == data.componentId }?.let { c ->
                        updateSecondaryText(data, c)
                    }
                }
            }
            true
        }

    companion object {
        val WIDGET_TYPE = WidgetType2.CUSTOM.ordinal
    }

    data class SecondaryComponentData(
        val componentId: Long,
        val range: Range,
        val unit: UnitType,
    )

    class MultiStateWidgetViewHolder(
        private val binding: ButtonRowBinding,
    ) : ViewHolder(binding.root) {
        /**
         * Time of the last accepted click; triggerClick uses it to drop clicks that arrive within
         * 200 ms of it.
         */
        private var lastClickTime = 0L
        override fun bind(item: ComponentWidget) {
            // Sets the visibility of the secondary views first; bindIndication later tints only
            // the views left visible.
            bindLabelAndIcon(item as MultiStateWidget)
            super.bind(item)
        }

        override fun onConnected(item: ComponentWidget) {
            bindEnabled(item as MultiStateWidget)
        }

        override fun onDisconnected(item: ComponentWidget) {
            bindDisabledState(item as MultiStateWidget)
        }

        /**
         * The row is made unclickable during the handler call and reset in finally, so it becomes
         * clickable again even if the handler throws. For example, clicks at 1000 ms and 1150 ms
         * run the handler once. A third click at 1250 ms runs it again, because the gap is
         * measured from the last accepted click.
         */
        private fun triggerClick(multiStateWidget: MultiStateWidget) {
            try {
                binding.clPrimary.isClickable = false
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastClickTime >= 200L) {
                    lastClickTime = currentTime
                    multiStateWidget.clickHandler.invoke(multiStateWidget.indication)
                    binding.clPrimary.isClickable = true
                }
            } catch (exception: Exception) {
                Logger.error(exception)
                multiStateWidget.action?.invoke(exception)
            } finally {
                binding.clPrimary.isClickable = true
            }
        }

        private fun bindPrimaryAction(it: MultiStateWidget) {
            it.vibrationRepository.vibrateClick()
            // For a lockable widget the click is deferred into callback; if callback is null, the
            // click is dropped after vibrating.
            if (it.isLockable) {
                it.callback?.invoke {
                    triggerClick(it)
                }
            } else {
                triggerClick(it)
            }
        }

        private fun bindSecondaryAction(it: MultiStateWidget) {
            it.vibrationRepository.vibrateDoubleClick()
            // Uses the same lock handling as the primary action, but opens the details sheet.
            if (it.isLockable) {
                it.callback?.invoke {
                    showDetails(it)
                }
            } else {
                showDetails(it)
            }
        }

        /**
         * The secondary area shows only when the primary component is visible. It then shows text
         * if secondaryData exists, or an icon otherwise.
         */
        fun bindLabelAndIcon(multiStateWidget: MultiStateWidget) {
            val component = multiStateWidget.componentData[0]
            binding.tvName.text = component.text
            multiStateWidget.fontIconUnicodeResolver.showIcon(binding.ivIcon, component.icon)
            if (component.visible) {
                binding.clSecondary.visibility = View.VISIBLE
                if (multiStateWidget.secondaryData != null) {
                    binding.tvSecondary.visibility = View.VISIBLE
                    binding.ivSecondary.visibility = View.GONE
                } else {
                    binding.tvSecondary.visibility = View.GONE
                    binding.ivSecondary.visibility = View.VISIBLE
                }
            } else {
                binding.clSecondary.visibility = View.GONE
            }
        }

        private fun buildStateText(multiStateWidget: MultiStateWidget): String {
            // Requires a non-null indication; this method is reached only through bindIndication,
            // which bindEnabled calls after its null check.
            val state = multiStateWidget.indication!!
            val items = resolveItems(state, binding.tvState.context, multiStateWidget.componentData[0])
            return WidgetStateLabels.pickLabel(state, items)
        }

        private fun bindIndication(multiStateWidget: MultiStateWidget) {
            val indication = multiStateWidget.indication!!
            multiStateWidget.fontIconUnicodeResolver.showIconForState(
                binding.ivIcon,
                multiStateWidget.componentData[0].icon,
                indication.state,
            )
            binding.tvState.text = buildStateText(multiStateWidget)
            val stateColor =
                if (multiStateWidget.colorProvider != null && indication.color == android.R.attr.colorPrimary) {
                    ContextCompat.getColor(
                        binding.tvState.context,
                        multiStateWidget.colorProvider.colorResId,
                    )
                } else {
                    binding.tvState.resolveColor(indication)
                }
            binding.tvState.setTextColor(stateColor)
            // Secondary views are tinted only when bindLabelAndIcon left them visible.
            if (binding.ivSecondary.visibility == View.VISIBLE) {
                binding.ivSecondary.setTint(stateColor)
            }
            if (binding.tvSecondary.visibility == View.VISIBLE) {
                binding.tvSecondary.setTextColor(stateColor)
            }
            binding.ivIcon.setTint(stateColor)
        }

        private fun showDetails(multiStateWidget: MultiStateWidget) {
            // An already open sheet blocks a second one. Without slider values, an empty list is
            // passed.
            if (!BistableDetailsSheet.sheetShown) {
                multiStateWidget.showDetailsSheet.invoke(multiStateWidget.sliderValues ?: listOf())
            }
        }

        private fun setControlsEnabled(enabled: Boolean) {
            with(binding) {
                clPrimary.isClickable = enabled
                clSecondary.isClickable = enabled
                clPrimary.isEnabled = enabled
                clSecondary.isEnabled = enabled
            }
        }

        /**
         * Restores the normal name color, draws the state if one is known and installs listeners.
         * The secondary listener and text are set only when the secondary area is visible.
         */
        fun bindEnabled(multiStateWidget: MultiStateWidget) {
            val color = binding.tvName.context.getColor(R.color.defaultTextColor)
            binding.tvName.setTextColor(color)
            if (multiStateWidget.indication != null) {
                bindIndication(multiStateWidget)
            }
            binding.tvState.visibility = View.VISIBLE
            binding.tvName.visibility = View.VISIBLE
            setControlsEnabled(true)
            binding.clPrimary.setOnClickListener {
                bindPrimaryAction(multiStateWidget)
            }
            if (multiStateWidget.componentData[0].visible) {
                binding.clSecondary.setOnClickListener {
                    bindSecondaryAction(multiStateWidget)
                }
                if (multiStateWidget.secondaryData != null) {
                    binding.tvSecondary.text = multiStateWidget.secondaryText
                }
            }
            subscribeClicks(multiStateWidget, binding.clPrimary)
        }

        /**
         * Disables both click areas and switches name, icon and secondary to the disabled text
         * color; the state text is hidden.
         */
        fun bindDisabledState(multiStateWidget: MultiStateWidget) {
            setControlsEnabled(false)
            binding.tvState.visibility = View.INVISIBLE
            val disabledStateColor =
                ContextCompat.getColor(
                    binding.clPrimary.context,
                    R.color.widget_bistable_connection_state_disabled_text,
                )
            binding.tvName.setTextColor(disabledStateColor)
            binding.ivIcon.setTint(disabledStateColor)
            // The state text becomes a dash only when the primary component's type flag is true.
            if (multiStateWidget.componentData[0].type) {
                binding.tvState.text = "-"
                binding.tvState.setTextColor(disabledStateColor)
            }
            // The secondary value text goes back to the placeholder; the icon variant is only
            // tinted.
            if (multiStateWidget.secondaryData != null) {
                binding.tvSecondary.text = "--"
                binding.tvSecondary.setTextColor(disabledStateColor)
            } else {
                binding.ivSecondary.setTint(disabledStateColor)
            }
        }
    }
}
