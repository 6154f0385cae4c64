/*
 * Keeps a thermostat's last reported values (heating state, schedule mode, current and target
 * temperature, output activity and two optional codes) and draws them in a widget row.
 * handleAction takes a WidgetContent update, casts its row to ThermostatWidget and passes each
 * non-blank field to an update method that parses and stores it on the widget. The nested
 * ViewHolder reads that stored state. bind sets the title, onConnected draws the state and
 * subscribes two click streams, and onDisconnected disposes those streams and greys the row.
 * Primary clicks send heating state and mode to clickHandler, while secondary clicks pass all
 * stored values to showBottomSheet.
 */
package app.widget

import android.view.View
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsRepository
import app.connection.FanSpeed
import app.connection.ScheduleMode
import app.connection.SystemMode
import app.connection.Toggle
import app.core.ViewRxBindings as RxTransformers
import app.core.parseFloatOrNull
import app.core.resolveThemeColor
import app.core.tintCompoundDrawables
import app.core.toRow
import app.databinding.ThermostatWidgetBinding
import app.resources.UnicodeIconManager
import logging.Logger
import app.model.ThemeColor
import app.model.WidgetContent
import app.thermostat2.ThermostatSheetFragment
import app.vibration.VibrationHelper
import app.widget4.WidgetType2
import com.velretec.mygrenton.R
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import widget.ThermostatWidget
import app.core.parseFloatOrNull

/**
 * clickHandler gets the heating state and schedule mode stored at click time and returns the
 * Completable run for a primary click. showBottomSheet gets, in order: heating state, mode,
 * ventilationMode, lockState, current temperature, target temperature and active state. locked is
 * handed to createEmitter on every click of either area.
 */
class ThermostatV2Widget(
    position: Long,
    val iconKey: String?,
    val text: String,
    override var isEnabled: Boolean,
    val clickHandler: (Toggle, ScheduleMode) -> Completable,
    onDialogItemClick: (ComponentWidget, Int) -> Unit,
    val locked: Boolean,
    showLockDialog: (suspend () -> Unit) -> Unit,
    val analyticsRepository: AnalyticsRepository,
    val vibrationRepository: VibrationHelper,
    val fontIconUnicodeResolver: UnicodeIconManager,
    val showBottomSheet: (Toggle, ScheduleMode, SystemMode?, FanSpeed?, Float, Float, Toggle) -> Unit,
    val stateColor: ThemeColor?,
) : ComponentWidget(THERMOSTAT_ORDINAL, position, isEnabled, onDialogItemClick = onDialogItemClick, showLockDialog = showLockDialog) {
    companion object {
        /**
         * View type ordinal passed to ComponentWidget; thermostatOrdinal exposes the same value
         * outside the class.
         */
        private val THERMOSTAT_ORDINAL: Int = WidgetType2.THERMOSTAT_V2.ordinal
        val thermostatOrdinal: Int
            get() = THERMOSTAT_ORDINAL
    }
    /**
     * Both temperatures stay null until the first non-blank value arrives. After any update they
     * are non-null, because unparsable text is stored as 0f. requestUpdate shows nothing while
     * either is still null.
     */
    private var currentTemperature: Float? = null
    private var targetTemperature: Float? = null
    /**
     * Hold the click subscriptions created in bindContent, so release and renderDisconnected can
     * dispose them.
     */
    private var primaryDisposable: Disposable? = null
    private var secondaryDisposable: Disposable? = null
    /**
     * ventilationMode and lockState can be read from outside but are written only by their update
     * methods. An unrecognised code stores null here, while heatingState and thermostatMode keep
     * their previous value.
     */
    var ventilationMode: SystemMode? = null
        private set
    var lockState: FanSpeed? = null
        private set
    /**
     * Defaults Off, Manual and Off are shown until the first update supplies real values.
     */
    private var heatingState: Toggle = Toggle.Off()
    private var thermostatMode: ScheduleMode = ScheduleMode.Manual
    private var activeState: Toggle = Toggle.Off()

    override fun release() {
        super.release()
        primaryDisposable?.dispose()
        secondaryDisposable?.dispose()
    }

    /**
     * A code that Toggle.fromValue does not recognise leaves the previous state in place. Returns
     * true only when the stored value actually changed.
     */
    private fun updateHeatingState(str: String?): Boolean {
        val old = heatingState
        val parsedNum = parseCode(str)
        val state = Toggle.fromValue(parsedNum)
        if (state != null) {
            heatingState = state
        }
        return old != heatingState
    }

    private fun updateThermostatMode(str: String?): Boolean {
        val old = thermostatMode
        val parsedMode = parseCode(str)
        val mode = ScheduleMode.fromValue(parsedMode)
        if (mode != null) {
            thermostatMode = mode
        }
        return old != thermostatMode
    }

    /**
     * Null or unparsable text becomes 0f, so the first call always moves the field off null and
     * returns true, even for a reading of 0.
     */
    private fun updateCurrentTemperature(str: String?): Boolean {
        val old = currentTemperature
        val temp = str?.parseFloatOrNull()
        currentTemperature = temp ?: 0f
        return old != currentTemperature
    }

    private fun updateTargetTemperature(str: String?): Boolean {
        val old = targetTemperature
        val temp = str?.parseFloatOrNull()
        targetTemperature = temp ?: 0f
        return old != targetTemperature
    }

    /**
     * Any non-zero number counts as On. For example, "0.5" gives On, while "0", or text that
     * parses to null, gives Off.
     */
    private fun updateActiveState(str: String?): Boolean {
        val old = activeState
        val valNum = str?.parseFloatOrNull() ?: 0f
        val state = if (valNum != 0f) {
            Toggle.On()
        } else {
            Toggle.Off()
        }
        activeState = state
        return old != activeState
    }

    /**
     * Unlike updateHeatingState, this stores whatever FanSpeed.fromValue returns, including null.
     */
    private fun updateLockState(str: String?): Boolean {
        val old = lockState
        val parsedNum = parseCode(str)
        val mode = FanSpeed.fromValue(parsedNum)
        lockState = mode
        return old != lockState
    }

    private fun updateVentilationMode(str: String?): Boolean {
        val old = ventilationMode
        val parsedNum = parseCode(str)
        val mode = SystemMode.fromValue(parsedNum)
        ventilationMode = mode
        return old != ventilationMode
    }

    // Missing, "nil" and blank values carry no code
    private fun parseCode(str: String?): Int? {
        // Any other text goes to toInt, which throws NumberFormatException for non-integer input
        // such as "2.5".
        return if (str == null || str == "nil" || str.isBlank()) {
            null
        } else {
            str.toInt()
        }
    }

    /**
     * Applies the fields in a fixed order: mode, state, current temperature, target temperature,
     * control output, then the two optional codes. A row that is not a ThermostatWidget fails the
     * cast with ClassCastException. Each of the first five fields is applied only when its text is
     * non-blank.
     */
    override fun handleAction(
        update: WidgetContent,
        value: String,
    ): Boolean {
        val widgetRow = update.toRow() as ThermostatWidget
        val hasThermostatMode = widgetRow.thermostatComponent.mode.currentValue.isNotBlank().also {
            if (it) {
                updateThermostatMode(widgetRow.thermostatComponent.mode.currentValue)
            }
        }
        val hasHeatingState = widgetRow.thermostatComponent.state.currentValue.isNotBlank().also {
            if (it) {
                updateHeatingState(widgetRow.thermostatComponent.state.currentValue)
            }
        }
        val hasCurrentTemperature = widgetRow.thermostatComponent.currentTemperature.currentValue.isNotBlank().also {
            if (it) {
                updateCurrentTemperature(widgetRow.thermostatComponent.currentTemperature.currentValue)
            }
        }
        val hasTargetTemperature = widgetRow.thermostatComponent.targetTemp.currentValue.isNotBlank().also {
            if (it) {
                updateTargetTemperature(widgetRow.thermostatComponent.targetTemp.currentValue)
            }
        }
        val hasActiveState = widgetRow.thermostatComponent.controlOutValue.currentValue.isNotBlank().also {
            if (it) {
                updateActiveState(widgetRow.thermostatComponent.controlOutValue.currentValue)
            }
        }
        // When controlDirection or fanSpeed is absent, the value is null, parseCode returns null
        // and the stored code is left unchanged.
        widgetRow.thermostatComponent.controlDirection?.currentValue.let {
            if (parseCode(it) != null) { updateVentilationMode(it) }
        }
        widgetRow.thermostatComponent.fanSpeed?.currentValue.let {
            if (parseCode(it) != null) { updateLockState(it) }
        }
        // True when any of the five main fields was non-blank, whether or not its value changed.
        // For example, an update carrying only targetTemp "21.5" returns true, while one carrying
        // only a fan speed code returns false even though lockState changed.
        return hasHeatingState || hasThermostatMode || hasCurrentTemperature || hasTargetTemperature || hasActiveState
    }

    class ViewHolder(
        private val binding: ThermostatWidgetBinding,
    ) : ComponentWidget.ViewHolder(binding.root) {
        /**
         * Only the title is drawn here; state and click handling wait for onConnected.
         */
        override fun bind(widget: ComponentWidget) {
            val widget = widget as ThermostatV2Widget
            bindTitle(widget)
        }
        override fun onConnected(widget: ComponentWidget) {
            val widget = widget as ThermostatV2Widget
            bindContent(widget)
        }

        override fun onDisconnected(widget: ComponentWidget) {
            val widget = widget as ThermostatV2Widget
            renderDisconnected(widget)
        }

        /**
         * Disposes both click streams before disabling the areas, so no click reaches clickHandler
         * or the sheet while offline. The icon and texts get the connection-loss color, the state
         * and temperature become placeholder dashes, the spinner stops, and the compound drawables
         * that showActiveState tints are removed.
         */
        fun renderDisconnected(widget: ThermostatV2Widget) {
            widget.primaryDisposable?.dispose()
            widget.secondaryDisposable?.dispose()
            setControlsEnabled(false)
            widget.fontIconUnicodeResolver.showIcon(binding.ivIcon, widget.iconKey)

            val connectionLossTextColor = ContextCompat.getColor(binding.clPrimary.context, R.color.widget_bistable_connection_state_disabled_text)
            binding.tvName.setTextColor(connectionLossTextColor)
            binding.tvSecondary.setTextColor(connectionLossTextColor)
            binding.ivIcon.setTint(connectionLossTextColor)
            binding.tvState.text = "-".toLowerCase().capitalize()
            binding.tvState.setTextColor(connectionLossTextColor)
            binding.tvSecondary.text = "--".toLowerCase().capitalize()

            showRunningIndicator(Toggle.Off())
            binding.tvState.setCompoundDrawables(null, null, null, null)
        }
        /**
         * heatingState alone decides between the coloured active look and the off look. The
         * temperature string has commas replaced by dots, so a locale output of "21,5" shows as
         * "21.5"; a null temperature shows "--".
         */
        private fun bindCurrentState(widget: ThermostatV2Widget) {
            val showOn = widget.heatingState is Toggle.On
            if (showOn) {
                showActiveState(widget)
            } else {
                showOffState(widget)
            }

            val formattedCurrentTemperature = widget.currentTemperature?.let { temp ->
                binding.tvSecondary.context.getString(R.string.tv_thermostat_current_temp, temp)
                    .replace(",", ".").toLowerCase().capitalize()
            } ?: "--"
            binding.tvSecondary.text = formattedCurrentTemperature
        }

        /**
         * Sets both clickable and enabled on the two areas, so the disabled state also applies to
         * their visual state.
         */
        private fun setControlsEnabled(enabled: Boolean) {
            binding.clPrimary.isClickable = enabled
            binding.ltSecondary.isClickable = enabled
            binding.clPrimary.isEnabled = enabled
            binding.ltSecondary.isEnabled = enabled
        }

        /**
         * INVISIBLE rather than GONE keeps the indicator's layout space, so the row does not shift
         * when it toggles.
         */
        private fun showRunningIndicator(state: Toggle) {
            if (state is Toggle.On) {
                binding.ivThermoRunning.visibility = View.VISIBLE
                startRotationAnimation(binding.ivThermoRunning)
            } else {
                binding.ivThermoRunning.animation?.cancel()
                binding.ivThermoRunning.visibility = View.INVISIBLE
            }
        }
        /**
         * Uses the fixed widget_state_off color for text and icon and clears the state drawables.
         */
        private fun showOffState(widget: ThermostatV2Widget) {
            binding.tvState.setText(R.string.tv_thermostat_state_off)
            widget.fontIconUnicodeResolver.showIconForFlag(binding.ivIcon, widget.iconKey, false)
            showRunningIndicator(Toggle.Off())
            val colorOff = ContextCompat.getColor(
                binding.clPrimary.context,
                R.color.widget_state_off,
            )
            binding.tvSecondary.setTextColor(colorOff)
            binding.tvState.setTextColor(colorOff)
            binding.ivIcon.setTint(colorOff)
            binding.tvState.setCompoundDrawables(null, null, null, null)
        }

        /**
         * Scheduled, Holiday and HeatUp have their own labels; Manual and any other mode fall back
         * to the manual label. The spinner follows activeState, not heatingState, so heating can
         * be on while the spinner is hidden. Without a stateColor, the theme's colorPrimary is
         * used.
         */
        private fun showActiveState(widget: ThermostatV2Widget) {
            when (widget.thermostatMode) {
                ScheduleMode.Scheduled -> showScheduledState()
                ScheduleMode.Holiday -> showHolidayState()
                ScheduleMode.HeatUp -> showHeatUpState()
                else -> showManualState()
            }
            widget.fontIconUnicodeResolver.showIconForFlag(binding.ivIcon, widget.iconKey, true)
            showRunningIndicator(widget.activeState)
            val colorOn = if (widget.stateColor != null) {
                ContextCompat.getColor(binding.clPrimary.context, widget.stateColor.colorResId)
            } else {
                binding.clPrimary.context.resolveThemeColor(android.R.attr.colorPrimary)
            }
            binding.tvSecondary.setTextColor(colorOn)
            binding.tvState.setTextColor(colorOn)
            binding.tvState.tintCompoundDrawables(colorOn)
            binding.ivIcon.setTint(colorOn)
            binding.ivThermoRunning.setColorFilter(colorOn)
        }

        private fun showScheduledState() {
            val scheduledLabel = binding.tvState.context.getString(R.string.tv_thermostat_state_scheduled)
            // Scheduled and manual labels are lowercased and then capitalised; the holiday and
            // heat-up labels are shown as stored.
            binding.tvState.text = scheduledLabel.toLowerCase().capitalize()
        }

        private fun showHolidayState() {
            val holidayLabel = binding.tvState.context.getString(R.string.tv_thermostat_state_holiday)
            binding.tvState.text = holidayLabel
        }

        private fun showHeatUpState() {
            val heatUpLabel = binding.tvState.context.getString(R.string.tv_thermostat_state_heat_up)
            binding.tvState.text = heatUpLabel
        }

        private fun showManualState() {
            val manualLabel = binding.tvState.context.getString(R.string.tv_thermostat_state_manual)
            binding.tvState.text = manualLabel.toLowerCase().capitalize()
        }

        /**
         * Order matters: state is drawn and controls are enabled before the click streams are
         * attached. The primary stream vibrates, tracks, gates through createEmitter with locked,
         * is debounced on container, then runs highTransitionFn through listenerTransformer and
         * clickableTransformer.
         */
        fun bindContent(widget: ThermostatV2Widget) {
            binding.tvName.setTextColor(binding.tvName.context.getColor(R.color.defaultTextColor))
            bindCurrentState(widget)
            setControlsEnabled(true)
            // The lambda reads heatingState and thermostatMode when the click is handled, so it
            // sends the latest values rather than those at bind time.
            val highTransitionFn: () -> Completable = {
                widget.clickHandler(widget.heatingState, widget.thermostatMode)
            }
            widget.primaryDisposable =
                RxView.clicks(binding.clPrimary)
                    .doOnNext { widget.vibrationRepository.vibrateClick() }
                    .doOnNext {
                        widget.analyticsRepository.track(AnalyticsEvent.WidgetEvent.WidgetCustom(WidgetType2.THERMOSTAT_V2))
                    }.flatMap {
                        createEmitter(widget, widget.locked)
                    }.compose(RxTransformers.debounceClickTransformer(binding.container))
                    .compose(RxTransformers.listenerTransformer(highTransitionFn))
                    .compose(RxTransformers.clickableTransformer(binding.container))
                    .subscribe {
                        // Errors go to the widget action; other notifications are only logged.
                        if (it.isOnError) {
                            Logger.debug(it.toString())
                            // On an error notification the error is non-null, so the assertion
                            // holds.
                            widget.action?.invoke(it.error!!)
                        } else {
                            Logger.error(it.toString())
                        }
                    }
            // Opens the settings sheet unless one is already shown
            val updateFn: () -> Unit = {
                if (!ThermostatSheetFragment.isShowing()) {
                    requestUpdate(widget)
                }
            }
            // The secondary stream has no debounce or clickable transformers; each emission from
            // createEmitter calls updateFn directly.
            widget.secondaryDisposable =
                RxView.clicks(binding.ltSecondary)
                    .doOnNext { widget.vibrationRepository.vibrateDoubleClick() }
                    .doOnNext {
                        widget.analyticsRepository.track(AnalyticsEvent.WidgetEvent.WidgetTapPrimary(WidgetType2.THERMOSTAT_V2))
                    }.flatMap {
                        createEmitter(widget, widget.locked)
                    }.subscribe {
                        updateFn()
                    }
            subscribeClicks(widget, binding.clPrimary)
        }

        private fun requestUpdate(widget: ThermostatV2Widget) {
            // Returns without opening the sheet until both temperatures have been received at
            // least once.
            val currentTemperature = widget.currentTemperature ?: return
            val targetTemperature = widget.targetTemperature ?: return
            widget.showBottomSheet(
                widget.heatingState,
                widget.thermostatMode,
                widget.ventilationMode,
                widget.lockState,
                currentTemperature,
                targetTemperature,
                widget.activeState,
            )
        }

        fun bindTitle(widget: ThermostatV2Widget) {
            // The name is set before super.bind so base-class binding runs after the title is in
            // place.
            binding.tvName.text = widget.text
            super.bind(widget)
        }

        private fun startRotationAnimation(view: View) {
            // Cancels any running animation first, so repeated On states restart the rotation
            // instead of stacking it.
            view.animation?.cancel()
            val anim = AnimationUtils.loadAnimation(view.context, R.anim.rotation_infinite)
            view.startAnimation(anim)
        }
    }
}
