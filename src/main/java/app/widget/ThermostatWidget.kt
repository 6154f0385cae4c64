/*
 * Shows a thermostat as a list widget, keeping its on/off state, schedule mode, current and target
 * temperatures, operational state and a min/max range, all parsed from component updates.
 * handleAction matches each incoming component by id against the ids given to the constructor and
 * writes the parsed values into the widget's fields. The nested view holder draws those fields
 * when connected. It also subscribes two click streams: the main area feeds valueAction, which
 * passes ids, state and mode to clickHandler, and the secondary area opens the bottom sheet. Both
 * Disposables are stored on the widget, so onDisconnected and release can dispose them.
 */
package app.widget

import android.view.View
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsRepository
import app.connection.ScheduleMode
import app.connection.Toggle
import app.core.ViewRxBindings
import app.core.parseFloatOrNull
import app.core.resolveThemeColor
import app.core.tintCompoundDrawables
import app.databinding.ThermostatWidgetBinding
import app.resources.UnicodeIconManager
import logging.Logger
import app.model.Component
import app.model.Range
import app.model.ThemeColor
import app.model.WidgetContent
import app.thermostat2.ThermostatSheetFragment
import app.widget4.WidgetType2
import app.widget4.WidgetType
import app.vibration.VibrationHelper
import com.velretec.mygrenton.R
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Completable
import io.reactivex.Notification
import io.reactivex.disposables.Disposable

/**
 * Implementation for the thermostat widget.
 */
class ThermostatWidget(
    widgetId: Long,
    private val primaryComponentData: ThermostatLabelData,
    private val modeComponent: ThermostatComponentData,
    private val currentTempComponent: ThermostatComponentData,
    private val targetTempComponent: Component,
    private val operationalStateComponent: ThermostatComponentData,
    private val minTempComponent: ThermostatComponentData,
    private val maxTempComponent: ThermostatComponentData,
    override var isEnabled: Boolean,
    val clickHandler: (
        switchId: Long,
        modeId: Long,
        thermostatState: Toggle,
        thermostatMode: ScheduleMode
    ) -> Completable,
    onDialogItemClick: (ComponentWidget, Int) -> Unit,
    val isLocked: Boolean,
    showLockDialog: (suspend () -> Unit) -> Unit,
    val analyticsRepository: AnalyticsRepository,
    val vibrationRepository: VibrationHelper,
    val fontIconUnicodeResolver: UnicodeIconManager,
    val showBottomSheet: (
        thermostatState: Toggle,
        thermostatMode: ScheduleMode,
        currentTemp: Float,
        targetTemp: Float,
        operationalState: Toggle
    ) -> Unit,
    val colorProvider: ThemeColor?
) : ComponentWidget(widgetTypeValue, widgetId, isEnabled, showLockDialog = showLockDialog,
    onDialogItemClick = onDialogItemClick) {

    /**
     * Both stay null until the first update carrying their component arrives. While null, the
     * holder shows "--" and the secondary click does not open the bottom sheet.
     */
    private var currentTemp: Float? = null
    private var targetTemp: Float? = null

    /**
     * The primary-area click stream is stored here and the secondary-area stream in
     * targetTempSubscription. Each is written by onConnected and disposed by onDisconnected and
     * release.
     */
    private var currentTempSubscription: Disposable? = null
    private var targetTempSubscription: Disposable? = null

    /**
     * These defaults (Off, Manual, Off) are what the holder draws until handleAction parses a
     * first value for each.
     */
    private var thermostatState: Toggle = Toggle.Off()
    private var thermostatMode: ScheduleMode = ScheduleMode.Manual
    private var operationalState: Toggle = Toggle.Off()

    /**
     * Falls back to 10 to 30 until updates carry the min or max components. updateTempRange
     * overwrites only the bounds that are present.
     */
    private var tempRange = Range(
        10f,
        30f
    )

    /**
     * The base release runs first, then both click subscriptions are disposed. A null
     * subscription, from a holder that never connected, is skipped by the safe call.
     */
    override fun release(): Unit {
        super.release()
        currentTempSubscription?.dispose()
        targetTempSubscription?.dispose()
    }

    /**
     * Returns true if any tracked component id appears in the update, even when its parsed value
     * is unchanged. The range is refreshed on every call, whether or not a tracked id matched.
     */
    override fun handleAction(update: WidgetContent, value: String): Boolean {
        val primaryComponentChanged =
            update.components.any { it.id == primaryComponentData.id }
        val modeComponentChanged =
            update.components.any { it.id == modeComponent.componentId }
        val currentTempComponentChanged =
            update.components.any { it.id == currentTempComponent.componentId }
        val targetTempComponentChanged =
            update.components.any { it.id == targetTempComponent.id }
        val operationalStateComponentChanged =
            update.components.any { it.id == operationalStateComponent.componentId }

        updateTempRange(update)

        // The id only decides whether to update. The component actually parsed is the first one of
        // the matching type. An update with the id but no component of that type makes first throw
        // NoSuchElementException.
        if (primaryComponentChanged) {
            updateThermostatState(update.components.first { it.type == WidgetType.THERMOSTAT_STATE })
        }

        if (modeComponentChanged) {
            updateThermostatMode(update.components.first { it.type == WidgetType.THERMOSTAT_MODE })
        }

        if (currentTempComponentChanged) {
            updateCurrentTemp(update.components.first { it.type == WidgetType.THERMOSTAT_CURRENT_TEMP })
        }

        if (targetTempComponentChanged) {
            updateTargetTemp(update.components.first { it.type == WidgetType.THERMOSTAT_TARGET_TEMP })
        }

        if (operationalStateComponentChanged) {
            updateOperationalState(update.components.first { it.type == WidgetType.THERMOSTAT_OPERATIONAL_STATE })
        }

        return primaryComponentChanged
                || modeComponentChanged
                || currentTempComponentChanged
                || targetTempComponentChanged
                || operationalStateComponentChanged
    }

    /**
     * Each bound is taken from the component with the configured id. A missing component, or a
     * value that parses to null, leaves that bound as it was. For example, with the default
     * 10..30, an update holding only max "28" gives 10..28, and one holding neither leaves 10..30.
     */
    private fun updateTempRange(data: WidgetContent) {
        val min = data.components.firstOrNull { it.id == minTempComponent.componentId }
            ?.value?.parseFloatOrNull()

        val max = data.components.firstOrNull { it.id == maxTempComponent.componentId }
            ?.value?.parseFloatOrNull()

        if (min == null && max != null) {
            tempRange = tempRange.copy(max = max)
        } else if (min != null && max == null) {
            tempRange = tempRange.copy(min = min)
        } else if (min != null && max != null) {
            tempRange = Range(min, max)
        }
    }

    /**
     * A null or unparsable value becomes 0f, so after the first matching update currentTemp is
     * never null again. Returns whether the stored value changed; the first call always returns
     * true because null differs from 0f.
     */
    private fun updateCurrentTemp(currentTempComponentState: Component): Boolean {
        val stateBefore = currentTemp
        currentTemp = currentTempComponentState.value?.parseFloatOrNull() ?: 0f
        return stateBefore != currentTemp
    }

    /**
     * The value is parsed as a float and truncated, so "2.0" and "2.7" both give 2. When
     * ScheduleMode.fromValue returns null, the previous mode is kept and the method returns false.
     */
    private fun updateThermostatMode(thermostatModeState: Component): Boolean {
        val modeBefore = thermostatMode
        val modeValue =
            thermostatModeState.value?.parseFloatOrNull()?.toInt()
        val scheduleMode =
            ScheduleMode.fromValue(
                modeValue
            )
        if (scheduleMode != null) {
            thermostatMode = scheduleMode
        }
        return modeBefore != thermostatMode
    }

    /**
     * Only an exact 0, or a null or unparsable value, gives Off. Any other number, such as 0.5 or
     * -1, gives On.
     */
    private fun updateOperationalState(operationalStateData: Component): Boolean {
        val stateBefore = operationalState
        val opState = operationalStateData.value?.parseFloatOrNull() ?: 0f
        operationalState = when {
            opState == 0f -> Toggle.Off()
            else -> Toggle.On()
        }
        return stateBefore != operationalState
    }

    /**
     * Parsed like the mode: float, then truncated to int. If Toggle.fromValue returns null, the
     * previous state is kept.
     */
    private fun updateThermostatState(thermostatStateData: Component): Boolean {
        val thermostatStateBefore = thermostatState
        val value = thermostatStateData.value?.parseFloatOrNull()?.toInt()
        val toggle =
            Toggle.fromValue(
                value
            )
        if (toggle != null) {
            thermostatState = toggle
        }
        return thermostatStateBefore != thermostatState
    }

    /**
     * Same rule as updateCurrentTemp: a null or unparsable value is stored as 0f rather than left
     * null.
     */
    private fun updateTargetTemp(thermostatTargetTempData: Component): Boolean {
        val targetTempBefore = targetTemp
        targetTemp = thermostatTargetTempData.value?.parseFloatOrNull() ?: 0f
        return targetTempBefore != targetTemp
    }

    /**
     * The state string is passed to WidgetItem as its icon. The view holder later reads it back
     * through primaryComponentData.icon to draw the icon.
     */
    class ThermostatLabelData(
        id: Long,
        state: String?,
        text: String
    ) : WidgetItem(
        id = id,
        text = text,
        icon = state
    )

    data class ThermostatComponentData(
        val componentId: Long
    )

    /**
     * Renders a ThermostatWidget. The widget casts at the top of each override assume the holder
     * is only bound to ThermostatWidget instances; any other type throws ClassCastException.
     */
    class ThermostatViewHolder(private val binding: ThermostatWidgetBinding)
        : ViewHolder(binding.root) {

        /**
         * Only the name is set here. State, colours and click handling are applied in onConnected,
         * and the disabled look in onDisconnected.
         */
        override fun bind(widget: ComponentWidget) {
            widget as ThermostatWidget
            val primaryComponentData = widget.primaryComponentData
            binding.tvName.text = primaryComponentData.text
            super.bind(widget)
        }

        /**
         * Order matters here. The state is drawn and the buttons are enabled before the click
         * streams are subscribed, so the first tap sees the current values.
         */
        override fun onConnected(widget: ComponentWidget) {
            widget as ThermostatWidget
            binding.tvName.setTextColor(binding.tvName.context.getColor(R.color.defaultTextColor))

            bindThermostatState(widget)

            setButtonsClickable(true)

            // Reads thermostatState and thermostatMode each time it is invoked, not when the
            // lambda is created. Later updates from handleAction are therefore sent on the next
            // tap.
            val valueAction =
                { widget.clickHandler.invoke(widget.primaryComponentData.id,
                                             widget.modeComponent.componentId,
                                             widget.thermostatState,
                                             widget.thermostatMode) }

            // Each tap vibrates and logs a primary-tap event, then passes through createEmitter
            // with the lock flag. After that come the debounce, listener and clickable
            // transformers.
            widget.currentTempSubscription = RxView.clicks(binding.clPrimary)
                .doOnEach { widget.vibrationRepository.vibrateClick() }
                .doOnEach {
                    widget.analyticsRepository.logEvent(
                        AnalyticsEvent.WidgetEvent.WidgetTapPrimary(
                            WidgetType2.THERMOSTAT
                        )
                    )
                }
                .flatMap {
                    createEmitter(widget, widget.isLocked)
                }
                .compose(ViewRxBindings.debounceClickTransformer(binding.container))
                .compose(ViewRxBindings.listenerTransformer(valueAction))
                .compose(ViewRxBindings.clickableTransformer(binding.container))
                .subscribe { event ->
                    val notification = event as Notification<*>
                    // Each emission is cast to Notification. Errors are logged and handed to the
                    // widget's action callback, and every other notification is only logged at
                    // debug level.
                    if (notification.isOnError) {
                        Logger.error(notification.toString())
                        widget.action?.invoke(notification.error!!)
                    } else {
                        Logger.debug(notification.toString())
                    }
                }

            // Unlike the primary stream, this one has no debounce or listener transformer. It
            // vibrates with a double click and logs a custom widget event.
            widget.targetTempSubscription = RxView.clicks(binding.ltSecondary)
                .doOnEach { widget.vibrationRepository.vibrateDoubleClick() }
                .doOnEach {
                    widget.analyticsRepository.logEvent(
                        AnalyticsEvent.WidgetEvent.WidgetCustom(
                            WidgetType2.THERMOSTAT
                        )
                    )
                }
                .flatMap {
                    createEmitter(widget, widget.isLocked)
                }
                .subscribe {
                    val currentTemp = widget.currentTemp
                    val targetTemp = widget.targetTemp
                    // ThermostatSheetFragment.isShowing() is checked first, so repeated taps while
                    // a sheet is open do not stack sheets.
                    if (!ThermostatSheetFragment.isShowing() && currentTemp != null && targetTemp != null) {
                        // The sheet opens only once handleAction has set both currentTemp and
                        // targetTemp.
                        widget.showBottomSheet(widget.thermostatState,
                                               widget.thermostatMode,
                                               currentTemp,
                                               targetTemp,
                                               widget.operationalState)
                    }
                }

            subscribeClicks(widget, binding.clPrimary)
        }

        /**
         * Disposing both streams first stops taps from reaching clickHandler or the bottom sheet.
         * The view is then disabled and redrawn in the disabled colour with placeholder texts.
         */
        override fun onDisconnected(widget: ComponentWidget) {
            widget as ThermostatWidget
            widget.currentTempSubscription?.dispose()
            widget.targetTempSubscription?.dispose()

            setButtonsClickable(false)

            widget.fontIconUnicodeResolver.showIcon(
                binding.ivIcon,
                widget.primaryComponentData.icon
            )

            val disabledColor = ContextCompat.getColor(
                binding.clPrimary.context,
                R.color.widget_bistable_connection_state_disabled_text
            )

            binding.tvName.setTextColor(disabledColor)
            binding.tvSecondary.setTextColor(disabledColor)
            binding.ivIcon.setTint(disabledColor)

            // The text has no letters, so the case calls leave it as "-".
            binding.tvState.text = "-".lowercase().replaceFirstChar { it.uppercase() }
            binding.tvState.setTextColor(disabledColor)

            binding.tvSecondary.text = "--".lowercase().replaceFirstChar { it.uppercase() }

            updateRunningIcon(Toggle.Off())
            binding.tvState.setCompoundDrawables(null, null, null, null)
        }

        /**
         * Shows the off label and the icon with a false flag. It also hides the running indicator,
         * applies the off colour and clears the state label's compound drawables.
         */
        private fun showOffState(widget: ThermostatWidget) {
            binding.tvState.setText(R.string.tv_thermostat_state_off)

            widget.fontIconUnicodeResolver.showIconForFlag(
                binding.ivIcon,
                widget.primaryComponentData.icon,
                false
            )

            updateRunningIcon(Toggle.Off())

            val color = ContextCompat.getColor(
                binding.clPrimary.context,
                R.color.widget_state_off
            )

            binding.tvSecondary.setTextColor(color)
            binding.tvState.setTextColor(color)

            binding.ivIcon.setTint(color)

            binding.tvState.setCompoundDrawables(null, null, null, null)
        }

        private fun showScheduledState() {
            binding.tvState
            .apply {
                val text = context.getString(R.string.tv_thermostat_state_scheduled)
                    .lowercase().replaceFirstChar { it.uppercase() }
                setText(text)
            }
        }

        /**
         * Only Scheduled, Holiday and HeatUp have their own labels. Manual and any other mode fall
         * through to the manual label.
         */
        private fun showModeState(widget: ThermostatWidget) {
            when {
                widget.thermostatMode == ScheduleMode.Scheduled -> showScheduledState()

                widget.thermostatMode == ScheduleMode.Holiday -> showHolidayState()

                widget.thermostatMode == ScheduleMode.HeatUp -> showHeatUpState()

                else -> showManualState()
            }

            widget.fontIconUnicodeResolver.showIconForFlag(
                binding.ivIcon,
                widget.primaryComponentData.icon,
                true
            )

            updateRunningIcon(widget.operationalState)
            // A colorProvider resource takes precedence over the theme's colorPrimary. The chosen
            // colour is applied to both texts, the label drawables, the icon and the running
            // indicator.
            val color = when {
                widget.colorProvider != null -> ContextCompat.getColor(
                    binding.clPrimary.context,
                    widget.colorProvider.colorResId
                )
                else -> {
                    binding.clPrimary.context.resolveThemeColor(
                        android.R.attr.colorPrimary
                    )
                }
            }

            binding.tvSecondary.setTextColor(color)
            binding.tvState.setTextColor(color)
            binding.tvState.tintCompoundDrawables(color)
            binding.ivIcon.setTint(color)
            binding.ivThermoRunning.setColorFilter(color)
        }

        private fun showHolidayState() {
            binding.tvState
            .apply {
                val text =
                    context.getString(R.string.tv_thermostat_state_holiday)
                setText(text)
            }
        }

        private fun showHeatUpState() {
            binding.tvState
            .apply {
                val text =
                    context.getString(R.string.tv_thermostat_state_heat_up)
                setText(text)
            }
        }

        private fun showManualState() {
            binding.tvState
            .apply {
                val text = context.getString(R.string.tv_thermostat_state_manual)
                    .lowercase().replaceFirstChar { it.uppercase() }
                setText(text)
            }
        }

        /**
         * Any state other than Toggle.On, not only Off, is drawn as off. The secondary text shows
         * the current temperature regardless of state.
         */
        private fun bindThermostatState(widget: ThermostatWidget) {
            when (widget.thermostatState) {
                is Toggle.On -> showModeState(widget)
                else -> showOffState(widget)
            }

            // If the formatted string uses a comma as decimal separator, as some locales do, the
            // comma is replaced by a dot. For example, "21,5" becomes "21.5".
            val target = when (widget.currentTemp) {
                null -> "--"
                else -> binding.tvSecondary.context.getString(
                    R.string.tv_thermostat_current_temp,
                    widget.currentTemp
                )
                    .replace(",", ".")
                    .lowercase().replaceFirstChar { it.uppercase() }
            }

            binding.tvSecondary.text = target
        }

        /**
         * Sets both clickable and enabled on the two click targets, so connecting and
         * disconnecting toggle them together.
         */
        private fun setButtonsClickable(clickable: Boolean) {
            binding.clPrimary.isClickable = clickable
            binding.ltSecondary.isClickable = clickable
            binding.clPrimary.isEnabled = clickable
            binding.ltSecondary.isEnabled = clickable
        }

        /**
         * INVISIBLE rather than GONE keeps the indicator's space, so the layout does not shift
         * when the state flips.
         */
        private fun updateRunningIcon(state: Toggle) {
            when (state) {
                is Toggle.On -> {
                    binding.ivThermoRunning.visibility = View.VISIBLE
                    startSpinner(binding.ivThermoRunning)
                }
                else -> {
                    binding.ivThermoRunning.animation?.cancel()
                    binding.ivThermoRunning.visibility = View.INVISIBLE
                }
            }
        }

        /**
         * Cancels any running animation first, so rebinding an already spinning view restarts the
         * rotation from the start.
         */
        private fun startSpinner(view: View) {
            view.animation?.cancel()
            val animation = AnimationUtils.loadAnimation(view.context, R.anim.rotation_infinite)
            view.startAnimation(animation)
        }
    }

    companion object {
        /**
         * Depends on the declaration order of WidgetType2; reordering its entries changes this
         * value.
         */
        val widgetTypeValue: Int = WidgetType2.THERMOSTAT.ordinal
    }
}
