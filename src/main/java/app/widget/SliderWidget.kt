/*
 * Drives a list row for a slider component, keeping a derived state and a formatted value text up
 * to date from incoming WidgetContent updates. handleAction converts an update into the slider
 * model, stores its current value for the details sheet, and reports whether the state or the text
 * changed. The nested ViewHolder paints that data. When connected, it wires two click streams: one
 * sends the slider's click action through clickHandler, and one opens the details sheet. When
 * disconnected, it disposes both subscriptions and greys out the row. The details sheet cannot
 * open until handleAction has run at least once, because initialValues stays uninitialized until
 * then.
 */
package app.widget

import com.jakewharton.rxbinding2.view.RxView
import android.view.View
import androidx.core.content.ContextCompat
import app.connection.WidgetState
import app.core.ProgressUnitMapper
import app.core.UnitFormatter
import app.core.ViewRxBindings
import app.core.isAboveThreshold
import app.core.parseFloatOrNull
import app.core.resolveBooleanColor
import app.core.toRow
import app.databinding.SliderWidgetBinding
import logging.Logger
import app.model.UnitType
import app.model.WidgetAction
import app.model.WidgetContent
import app.resources.UnicodeIconManager
import app.vibration.VibrationHelper
import app.widget3.BistableDetailsSheet
import app.widget4.WidgetType2
import com.velretec.mygrenton.R
import io.reactivex.Completable
import io.reactivex.Notification
import io.reactivex.ObservableSource
import io.reactivex.disposables.Disposable
import app.connection.CodedOption
import widget.SliderWidget as WWCUniversalSlider

/**
 * The type and empty lists go straight to ComponentWidget. As sendAction shows, clickHandler
 * receives the click action with null for its other two arguments.
 */
class SliderWidget(
    id: Long,
    enabled: Boolean,
    val clickHandler: (WidgetAction?, Long?, CodedOption?) -> Completable,
    onDialogItemClick: (ComponentWidget, Int) -> Unit,
    widgetModel: WWCUniversalSlider,
    val enabled2: Boolean,
    showLockDialog: (suspend () -> Unit) -> Unit,
    val vibrationRepository: VibrationHelper,
    val fontIconResolver: UnicodeIconManager,
    val showDetailsSheet: (List<Float>) -> Unit,
    val textColor: Int?,
) : ComponentWidget(sliderType, id, enabled, emptyList(), emptyList(), showLockDialog, null, onDialogItemClick) {
    companion object {
        /**
         * This is the ordinal of WidgetType2.SLIDER, so the value shifts if that enum's entries
         * are reordered.
         */
        private val SLIDER_TYPE: Int = WidgetType2.SLIDER.ordinal
        val sliderType: Int get() = SLIDER_TYPE
    }

    /**
     * The title and icon are read from this model. handleAction works on a local of the same name
     * and does not reassign it.
     */
    var widgetModel: WWCUniversalSlider = widgetModel
        private set
    /**
     * Stays null until the first handleAction call, and bindWidget shows "--" while it is null.
     */
    var displayValue: String? = null
        private set
    /**
     * Holds the primary-area click subscription, and bindDisabled disposes it along with
     * stateDisposable.
     */
    var clickDisposable: Disposable? = null
    var stateDisposable: Disposable? = null
    var action2: WidgetAction? = null
        private set
    /**
     * Starts as Off, so a row shows the off variant until the first update arrives.
     */
    var currentState: WidgetState = WidgetState.OnOff.Off()
        private set
    /**
     * Holds one element, the latest current value, and openDetails checks isInitialized before
     * passing it to showDetailsSheet.
     */
    lateinit var initialValues: MutableList<Float>

    /**
     * The on/off decision comes from isAboveThreshold on the raw value string. The indication's
     * kind then picks which pair of states to use. Returns whether the new state differs from the
     * previous one by !=.
     */
    private fun updateState(widget: WWCUniversalSlider): Boolean {
        val lastState = this.currentState
        val isOn = isAboveThreshold(widget.sliderComponent.value?.currentValue)
        this.action2 = widget.sliderComponent.actionClick

        this.currentState = if (isOn) {
            when (widget.sliderComponent.indication) {
                is WidgetState.OnOff -> WidgetState.OnOff.On()
                is WidgetState.UpDown -> WidgetState.UpDown.Up()
                is WidgetState.OpenClose -> WidgetState.OpenClose.Open()
                is WidgetState.OpenLocked -> WidgetState.OpenLocked.Unlocked()
                else -> (componentData.first() as WidgetItem).connectionState!!
            }
        } else {
            when (widget.sliderComponent.indication) {
                is WidgetState.OnOff -> WidgetState.OnOff.Off()
                is WidgetState.UpDown -> WidgetState.UpDown.Down()
                is WidgetState.OpenClose -> WidgetState.OpenClose.Close()
                is WidgetState.OpenLocked -> WidgetState.OpenLocked.Locked()
                else -> (componentData.first() as WidgetItem).connectionState!!
            }
        }

        return lastState != currentState
    }

    /**
     * Missing bounds default to min 0 and max 100, and a missing or non-numeric value defaults to
     * 0 before ProgressUnitMapper maps it. Returns whether the formatted text changed.
     */
    private fun updateValueText(widget: WWCUniversalSlider): Boolean {
        val last = displayValue
        val sliderComponent = widget.sliderComponent
        // Enum valueOf throws IllegalArgumentException if the component's unit name has no
        // matching UnitType entry.
        val unit = UnitType.valueOf(sliderComponent.unit.name)
        val adjusted = ProgressUnitMapper.mapValue(
            unit,
            sliderComponent.min?.toFloat() ?: 0f,
            sliderComponent.max?.toFloat() ?: 100f,
            sliderComponent.value?.currentValue?.parseFloatOrNull()
                ?: 0f,
        )
        // PERCENT always formats with 0 decimals. For example, a component precision of 2 is
        // ignored for percent but used for any other unit.
        val precision = if (unit == UnitType.PERCENT) 0 else sliderComponent.precision ?: 0
        displayValue = UnitFormatter.formatWithPrecision(unit, adjusted, precision)

        return last != displayValue
    }

    /**
     * Returns an empty string when the widget has no label.
     */
    fun getTitle(): String = widgetModel.widget.label ?: ""

    override fun handleAction(update: WidgetContent, value: String): Boolean {
        // The cast throws ClassCastException if the update does not describe a slider.
        val widgetModel = update.toRow() as WWCUniversalSlider
        // The details sheet opens only once this has run and set the values.
        if (!this::initialValues.isInitialized) {
            initialValues = mutableListOf(0f)
        }
        // A missing or non-numeric current value is stored as 0.
        initialValues[0] = widgetModel.sliderComponent.value?.currentValue?.toFloatOrNull() ?: 0f

        // Both updates are evaluated into vals before the ||. This means displayValue is refreshed
        // even when the state already changed.
        val stateUpdated = updateState(widgetModel)
        val valueUpdated = updateValueText(widgetModel)

        return stateUpdated || valueUpdated
    }

    class ViewHolder(private val binding: SliderWidgetBinding) : ComponentWidget.ViewHolder(binding.root) {
        private fun handleResult(widget: SliderWidget, result: Any) {
            // Only errors reach the widget's error handler; the other notifications are just
            // logged.
            result as Notification<*>
            // Notification.error is non-null whenever isOnError is true, which makes the !! below
            // hold.
            if (result.isOnError) {
                Logger.debug(result.toString())
                widget.action?.invoke(result.error!!)
                return
            }
            Logger.error(result.toString())
        }

        private fun openDetails(widget: SliderWidget) {
            // Prevents opening a second sheet on top of one already shown, or one before the first
            // update gave its values.
            if (!BistableDetailsSheet.sheetShown && widget::initialValues.isInitialized) {
                widget.showDetailsSheet(widget.initialValues)
            }
        }

        /**
         * The details-area tap uses the double-click pattern, while the primary area uses the
         * single click pattern.
         */
        private fun triggerVibrationOnTap(widget: SliderWidget, @Suppress("UNUSED_PARAMETER") result: Any) {
            widget.vibrationRepository.vibrateDoubleClick()
        }

        private fun vibrateOnHold(widget: SliderWidget, @Suppress("UNUSED_PARAMETER") result: Any) {
            widget.vibrationRepository.vibrateClick()
        }

        private fun sendAction(widget: SliderWidget, action: WidgetAction): Completable {
            return widget.clickHandler.invoke(action, null, null)
        }

        /**
         * Used under switchMap, so a new click replaces the previous inner source instead of
         * queueing behind it.
         */
        private fun mapToUpdate(widget: SliderWidget, @Suppress("UNUSED_PARAMETER") result: Any): ObservableSource<Unit> {
            return createEmitter(widget, widget.enabled2)
        }

        private fun dispatchUpdate(widget: SliderWidget, @Suppress("UNUSED_PARAMETER") result: Any): ObservableSource<Unit> {
            return createEmitter(widget, widget.enabled2)
        }

        private fun runSecondaryClick(action: () -> Unit) {
            action.invoke()
        }

        /**
         * Toggles both tappable areas together, so the primary action and the details area are
         * enabled or disabled as a pair.
         */
        private fun setControlsEnabled(enabled: Boolean) {
            binding.clPrimaryContent.isEnabled = enabled
            binding.ltSecondary.isEnabled = enabled
        }

        override fun bind(widget: ComponentWidget) {
            bindPrimary(widget as SliderWidget)
        }

        override fun onConnected(widget: ComponentWidget) {
            bindWithActions(widget as SliderWidget)
        }

        override fun onDisconnected(widget: ComponentWidget) {
            bindDisabled(widget as SliderWidget)
        }

        /**
         * Shows the secondary value views before handing over to the base ViewHolder's bind.
         */
        fun bindPrimary(widget: SliderWidget) {
            binding.tvName.text = widget.getTitle()
            binding.tvSecondary.visibility = View.VISIBLE
            binding.ltSecondary.visibility = View.VISIBLE

            super.bind(widget)
        }

        /**
         * Disposing both subscriptions first keeps clicks on a disconnected row from reaching
         * clickHandler or the details sheet. The value text is then blanked and everything takes
         * the disabled colour.
         */
        fun bindDisabled(widget: SliderWidget) {
            val context = binding.clPrimary.context
            widget.clickDisposable?.dispose()
            widget.stateDisposable?.dispose()

            setControlsEnabled(false)

            widget.fontIconResolver.showIcon(binding.ivIcon, widget.widgetModel.widget.icon)

            val text = ContextCompat.getColor(context, R.color.widget_bistable_connection_state_disabled_text)

            binding.tvName.setTextColor(text)
            binding.ivIcon.setTint(text)
            binding.tvSecondary.text = ""
            binding.tvSecondary.setTextColor(text)
        }

        fun bindWidget(widget: SliderWidget) {
            val state = widget.currentState

            widget.fontIconResolver.showIcon(binding.ivIcon, widget.widgetModel.widget.icon)

            val text = binding.tvName.context.getColor(R.color.defaultTextColor)

            // Before any update there is no value, so the whole row uses the default text colour
            // with a "--" placeholder.
            if (widget.displayValue == null) {
                binding.tvSecondary.text = "--"
                binding.ivIcon.setTint(text)
                binding.tvName.setTextColor(text)
                binding.tvSecondary.setTextColor(text)
            } else {
                // textColor is treated as a colour resource id. Without it, the icon and value
                // take resolveBooleanColor(true).
                val iconColor = widget.textColor?.let { ContextCompat.getColor(binding.ivIcon.context, it) } ?: binding.ivIcon.resolveBooleanColor(true)

                binding.tvName.setTextColor(text)
                binding.ivIcon.setTint(iconColor)
                binding.tvSecondary.setTextColor(iconColor)

                binding.tvSecondary.text = widget.displayValue
            }
        }

        fun bindWithActions(widget: SliderWidget) {
            bindWidget(widget)

            // When action2 is null this block is skipped entirely, so the primary area keeps
            // whatever enabled state it already had.
            widget.action2?.let { action ->
                if (action.objectName != "EMPTY") {
                    setControlsEnabled(true)

                    val closure = { sendAction(widget, action) }
                    // doOnEach vibrates on every notification of the click stream. The switched
                    // emitter's output then passes through the ViewRxBindings transformers in this
                    // order, and each result goes to handleResult.
                    RxView.clicks(binding.clPrimary)
                        .doOnEach { vibrateOnHold(widget, it) }
                        .switchMap { mapToUpdate(widget, it) }
                        .compose(ViewRxBindings.debounceClickTransformer(binding.clPrimary))
                        .compose(ViewRxBindings.listenerTransformer(closure))
                        .compose(ViewRxBindings.clickableTransformer(binding.clPrimary))
                        .subscribe { handleResult(widget, it) }
                        .also { widget.clickDisposable = it }
                } else {
                    // Disposing here stops a subscription from an earlier bind from still sending
                    // an action after it was replaced by an "EMPTY" one.
                    widget.clickDisposable?.dispose()
                    setControlsEnabled(false)
                }
            }
            val closure = { openDetails(widget) }
            // The details area is enabled regardless of the primary action, so the sheet stays
            // reachable even when the primary area is disabled.
            binding.ltSecondary.isEnabled = true
            RxView.clicks(binding.ltSecondary)
                .doOnEach { triggerVibrationOnTap(widget, it) }
                .switchMap { dispatchUpdate(widget, it) }
                .subscribe { runSecondaryClick(closure) }
                .also { widget.stateDisposable = it }

            subscribeClicks(widget, binding.clPrimary)
        }

    }
}
