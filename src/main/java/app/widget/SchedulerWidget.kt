/*
 * Keeps the latest scheduler reading and on/off run state for one widget and draws them in a
 * thermostat-style row. handleAction takes each update, stores a float reading in lastValue and a
 * Toggle in runState, and reports whether either changed. On connect, the ViewHolder paints those
 * fields, picks the action for the current run state and subscribes click streams on the primary
 * and secondary areas. On disconnect it disposes them and greys the row out, and release also
 * disposes both subscriptions.
 */
package app.widget

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import app.common.ClickHandler
import app.connection.Toggle
import logging.Logger
import app.core.ViewRxBindings
import app.core.parseFloatOrNull
import app.core.resolveThemeColor
import app.core.roundToHalf
import app.core.tintCompoundDrawables
import app.core.toRow
import app.databinding.ThermostatWidgetBinding
import app.model.ThemeColor
import app.model.WidgetContent
import app.resources.UnicodeIconManager
import com.jakewharton.rxbinding2.view.RxView as ViewClicks
import app.schedule3.ScheduleWidgetData
import app.widget4.WidgetType2 as WidgetType
import app.vibration.VibrationHelper
import com.velretec.mygrenton.R
import widget.FiveButtonWidget as WidgetWithData
import com.velretec.mygrenton.view.briribex.page.schedule.EditScheduleActivity
import io.reactivex.Completable
import io.reactivex.Notification
import io.reactivex.disposables.Disposable
import kotlin.math.abs

class SchedulerWidget(
    id: Long,
    private val widgetData: ScheduleWidgetData,
    private var active: Boolean,
    onDialogItemClick: (ComponentWidget, Int) -> Unit,
    val clickHandler: ClickHandler,
    val lockable: Boolean,
    showLockDialog: (suspend () -> Unit) -> Unit,
    val vibrationRepository: VibrationHelper,
    val fontIconUnicodeResolver: UnicodeIconManager,
    val themeOption: ThemeColor?,
) : ComponentWidget(SCHEDULER_TYPE, id, active, showLockDialog = showLockDialog, onDialogItemClick = onDialogItemClick) {

    /**
     * Null until the first update arrives; bindState shows "--" while it stays null.
     */
    private var lastValue: Float? = null
    val title: String get() = widgetData.widget.label ?: ""
    /**
     * Both subscriptions are created in onConnected and disposed in onDisconnected and release;
     * the second one drives opening the schedule editor.
     */
    private var firstSubscription: Disposable? = null
    private var secondSubscription: Disposable? = null

    /**
     * Reads and writes the same flag that was passed to the base constructor as active.
     */
    override var isEnabled: Boolean
        get() = active
        set(value) {
            active = value
        }

    override fun release() {
        super.release()

        firstSubscription?.dispose()
        secondSubscription?.dispose()
    }

    override fun handleAction(update: WidgetContent, value: String): Boolean {
        // The update must convert to a five-button row whose first and second entries are
        // non-null; first carries the run state and second the reading, and a null entry throws at
        // the !! below.
        val fiveButtonWidget = update.toRow() as WidgetWithData
        update.widget
        widgetData.widget
        // Both values are applied before the results are combined
        val valueChanged = applyFloatValue(fiveButtonWidget.second!!.currentValue)

        return applyRunState(fiveButtonWidget.first!!.currentValue) || valueChanged
    }

    /**
     * Starts Off; its code selects the action that a primary click sends, looked up in
     * onConnected.
     */
    private var runState: Toggle = Toggle.Off()

    // A blank or "nil" value resets the reading to 0; any other value always counts as a change
    private fun applyFloatValue(value: String): Boolean {
        // Example: with lastValue null, "nil" stores 0 and returns true because null differs from
        // 0, and a second "nil" returns false. "21.5" stores 21.5 and returns true even if
        // unchanged, and a non-numeric string makes toFloat throw NumberFormatException.
        val currentValue = lastValue
        if (value.isBlank() || value == "nil") {
            lastValue = 0F
        } else {
            lastValue = value.toFloat()
            return true
        }

        return currentValue != lastValue
    }

    private var previousRunState: Toggle = Toggle.Off()

    // The run state is on when the rounded value equals 1
    private fun applyRunState(value: String): Boolean {
        // An empty value leaves runState as it is and reports no change.
        if (value.isEmpty()) {
            return false
        }
        val currState = runState

        // When parseFloatOrNull yields null there is also no change. Otherwise the rounded value
        // is compared with 1 within 0.01: 1.0 gives On, 0.5 or 0 gives Off, and the result is true
        // only when the state flips.
        return value.parseFloatOrNull()?.let {
            val input = it.roundToHalf()
            runState = if (abs(input - 1) < 0.01) Toggle.On() else Toggle.Off()
            currState != runState
        } ?: false
    }

    /**
     * Binds a SchedulerWidget to the thermostat layout: tvName for the label, tvState for On/Off,
     * tvSecondary for the reading, ivIcon, and a spinning ivThermoRunning indicator.
     */
    class ViewHolder(private val binding: ThermostatWidgetBinding) :
        ComponentWidget.ViewHolder(binding.root) {

        override fun bind(widget: ComponentWidget) {
            widget as SchedulerWidget
            binding.tvName.text = widget.widgetData.widget.label
            super.bind(widget)
        }

        override fun onConnected(widget: ComponentWidget) {
            widget as SchedulerWidget
            binding.tvName.setTextColor(binding.tvName.context.getColor(R.color.defaultTextColor))
            binding.tvName.text = widget.title

            // The action is looked up once here, so a run-state change after connecting does not
            // alter what a primary click sends until onConnected runs again.
            val wa = widget.widgetData.action[widget.runState.code]

            bindState(widget)
            setInteractive(true)

            val suspendCallback: () -> Completable = { widget.clickHandler(wa, null, null) }

            val onClickFn = suspendCallback

            val suspendOnNext: (Any) -> Unit = {
                widget.vibrationRepository.vibrateClick()
            }

            // Each primary click vibrates first, then passes through createEmitter with the
            // lockable flag and through the debounce, listener and clickable transformers, which
            // run the captured action; the subscriber receives the outcome as a Notification.
            widget.firstSubscription = ViewClicks.clicks(binding.clPrimary)
                .doOnNext { suspendOnNext(it) }
                .flatMap { createEmitter(widget, widget.lockable) }
                .compose(ViewRxBindings.debounceClickTransformer(binding.container))
                .compose(ViewRxBindings.listenerTransformer(onClickFn))
                .compose(ViewRxBindings.clickableTransformer(binding.container))
                .subscribe {
                    val notification = it as Notification<*>
                    // Only errors reach widget.action; other notifications are just logged.
                    if (notification.isOnError) {
                        Logger.error(notification.toString())
                        // isOnError guarantees that error is set, so the !! holds here.
                        widget.action?.let { action -> action(notification.error!!) }
                    } else {
                        Logger.debug(notification.toString())
                    }
                }


            val secondaryClick: () -> Unit = {
                val context: Context = binding.ltSecondary.context
                val intent = Intent(context, EditScheduleActivity::class.java).apply {
                    // Only the widget id and, when set, the theme resource go to the editor; the
                    // screen must cope with themeResId being absent.
                    putExtra("widgetId", widget.widgetId)
                    widget.themeOption?.let { putExtra("themeResId", it.resId) }
                }
                context.startActivity(intent)
            }

            val onTripleClickConsumer: (Any) -> Unit = { _ ->
                widget.vibrationRepository.vibrateDoubleClick()
            }
            // The secondary stream vibrates and goes through createEmitter but has no debounce, so
            // each emitted click starts the editor.
            widget.secondSubscription = ViewClicks.clicks(binding.ltSecondary)
                .doOnNext { onTripleClickConsumer(it) }
                .flatMap { createEmitter(widget, widget.lockable) }
                .subscribe { secondaryClick() }

            // The base class's click handling is also attached to the primary area.
            subscribeClicks(widget, binding.clPrimary)
        }

        override fun onDisconnected(widget: ComponentWidget) {
            widget as SchedulerWidget
            // Ending both streams stops clicks from running actions or opening the editor while
            // disconnected.
            widget.firstSubscription?.dispose()
            widget.secondSubscription?.dispose()
            with(binding) {
                setInteractive(false)

                widget.fontIconUnicodeResolver.showIcon(ivIcon, widget.widgetData.widget.icon)


                // One disabled colour is used for the name, reading, state and icon, so the whole
                // row reads as offline.
                val stateColor = ContextCompat.getColor(clPrimary.context, R.color.widget_bistable_connection_state_disabled_text)

                tvName.setTextColor(stateColor)
                tvSecondary.setTextColor(stateColor)
                ivIcon.setTint(stateColor)

                tvState.text = "-"
                tvState.setTextColor(stateColor)

                tvSecondary.text = "--".lowercase().capitalize()
                // Stops and hides the spinner whatever the last run state was.
                updateRunningIndicator(Toggle.Off())

                // Clears the compound drawables that showOnState tints.
                tvState.setCompoundDrawables(null, null, null, null)

            }
        }

        /**
         * INVISIBLE rather than GONE keeps the indicator's space, so the layout does not shift
         * when it toggles.
         */
        private fun updateRunningIndicator(runState: Toggle) {
            if (runState is Toggle.On) {
                binding.ivThermoRunning.visibility = View.VISIBLE
                startSpinner(binding.ivThermoRunning)
            } else {
                binding.ivThermoRunning.animation?.cancel()
                binding.ivThermoRunning.visibility = View.INVISIBLE
            }
        }

        private fun bindState(widget: SchedulerWidget) {
            with(binding) {
                if (widget.runState is Toggle.On) {
                    showOnState(widget)
                } else {
                    showOffState(widget)
                }
                // The reading is shown with two decimals in the default locale, e.g. 21.5 becomes
                // "21.50" (or "21,50" where the comma is the decimal separator); null shows "--".
                val value = tvSecondary
                val state =
                        widget.lastValue?.let {
                            String.format("%.2f", it)
                                .lowercase()
                                .capitalize()
                        } ?: "--"
                value.text = state
            }
        }

        private fun showOnState(widget: SchedulerWidget) {
            with(binding) {
                tvState.setText(R.string.text_on)

                widget.fontIconUnicodeResolver.showIconForFlag(ivIcon, widget.widgetData.widget.icon, true)
                updateRunningIndicator(widget.runState)
                // A chosen theme colour wins; without one, the context's colorPrimary attribute is
                // used.
                val safeColor: Int = widget.themeOption?.let { ContextCompat.getColor(clPrimary.context, it.colorResId) }
                    ?: clPrimary.context.resolveThemeColor(android.R.attr.colorPrimary)
                tvSecondary.setTextColor(safeColor)
                tvState.setTextColor(safeColor)
                tvState.tintCompoundDrawables(safeColor)
                ivIcon.setTint(safeColor)
            }
        }

        private fun showOffState(widget: SchedulerWidget) {
            with(binding) {
                tvState.setText(R.string.tv_thermostat_state_off)

                widget.fontIconUnicodeResolver.showIconForFlag(ivIcon, widget.widgetData.widget.icon, false)
                updateRunningIndicator(Toggle.Off())
                val color = ContextCompat.getColor(clPrimary.context, R.color.widget_state_off)
                tvSecondary.setTextColor(color)
                tvState.setTextColor(color)
                ivIcon.setTint(color)
                // The Off state drops the compound drawables, so only the On state shows them,
                // tinted.
                tvState.setCompoundDrawables(null, null, null, null)
            }
        }

        /**
         * Sets both clickable and enabled on the two touch areas so they accept or ignore presses
         * together.
         */
        private fun setInteractive(value: Boolean) {
            binding.clPrimary.apply {
                isClickable = value
            }
            binding.ltSecondary.apply {
                isClickable = value
            }

            binding.clPrimary.setEnabled(value)
            binding.ltSecondary.setEnabled(value)
        }

        private fun startSpinner(view: View) {
            // Cancelling first stops any rotation already running before the infinite rotation
            // starts again.
            view.animation?.cancel()
            val rotateAnimation = AnimationUtils.loadAnimation(view.context, R.anim.rotation_infinite)
            view.startAnimation(rotateAnimation)
        }
    }

    companion object {
        val type: Int
            get() = SCHEDULER_TYPE

        /**
         * The type is the enum ordinal, so reordering WidgetType entries changes this value.
         */
        private val SCHEDULER_TYPE = WidgetType.SCHEDULER.ordinal
    }
}
