/*
 * Shows an event schedule as a list widget with an on/off state and a scheduled time. handleAction
 * turns each incoming row into two cached values: a time text taken from a cron expression in the
 * fourth slot, and a toggle taken from the numeric value in the first slot. When the widget
 * connects, the nested ViewHolder paints the on or off look from that cache and sets up two click
 * streams. The main layout sends the action that matches the toggle through clickHandler, and the
 * secondary container opens EventScheduleActivity. Disconnecting or releasing disposes both
 * streams.
 */
package app.widget

import android.content.Intent

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import app.connection.Toggle

import app.core.ViewRxBindings
import app.core.formatTime
import app.core.parseFloatOrNull
import app.core.resolveThemeColor
import app.core.roundToHalf
import app.core.tintCompoundDrawables
import app.core.toRow

import app.databinding.WidgetEventScheduleBinding

import app.resources.UnicodeIconManager

import logging.Logger as AppLogger

import app.model.ThemeColor
import app.model.WidgetContent
import app.model.WidgetAction

import widget.SixButtonWidget as WidgetEventScheduleState

import app.vibration.VibrationHelper

import app.widget4.WidgetType2

import app.cron.CronExpressionParser

import com.velretec.mygrenton.R
import com.velretec.mygrenton.view.briribex.page.eventschedule.EventScheduleActivity

import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.Completable
import io.reactivex.Notification
import io.reactivex.disposables.Disposable

import kotlin.math.abs

class EventScheduleWidget(
    id: Long,
    private val widgetData: EventScheduleWidgetData,
    override var isEnabled: Boolean,
    onDialogItemClick: (ComponentWidget, Int) -> Unit,
    val clickHandler: (WidgetAction?, String?, String?) -> Completable,
    val secondaryEnabled: Boolean,
    showLockDialog: (suspend () -> Unit) -> Unit,
    val vibrationRepository: VibrationHelper,
    val fontIconUnicodeResolver: UnicodeIconManager,
    val theme: ThemeColor?
) : ComponentWidget(viewType, id, isEnabled, showLockDialog = showLockDialog, onDialogItemClick = onDialogItemClick) {

    val title: String
        get() = widgetData.widget.label ?: ""

    /**
     * The row is cast to the six-button row type, so a row of any other kind throws
     * ClassCastException. The result is always true, even when neither the time nor the state
     * changed.
     */
    override fun handleAction(update: WidgetContent, value: String): Boolean {
        val state = update.toRow() as WidgetEventScheduleState

        var timeValue = "--:--"
        
        state.fourth?.let { timerData ->
            if (timerData.currentValue.isNotBlank() && timerData.currentValue != "N/A" && timerData.currentValue.length > 5) {
                // The cron text is whatever follows the last double quote. A value with no quote
                // is used whole.
                val cron = timerData.currentValue.substringAfterLast("\"")
                val parsed = CronExpressionParser.parse(cron)
                if (parsed != null) {
                    // The hour and minute fields are joined with a colon before formatTime. A cron
                    // that fails to parse leaves the placeholder in place.
                    timeValue = "${parsed.hours.toCronString()}:${parsed.minutes.expression()}".formatTime()
                }
            }
        }
        
        // The change flags returned by updateTimeText and updateState are ignored here.
        updateTimeText(timeValue)
        
        val eventData = state.first
        // The row must carry a first value, because the !! assertion throws NullPointerException
        // when it is missing.
        updateState(eventData!!.currentValue)

        return true
    }

    /**
     * Holds the cached time text that bindOnState shows in the secondary line.
     */
    private var timeText = "--:--"

    /**
     * Starts as Off and changes only once a parseable value arrives.
     */
    private var toggleState: Toggle = Toggle.Off()
    /**
     * Both subscriptions belong to this widget. onConnected assigns them, and onDisconnected and
     * release dispose them.
     */
    private var stateDisposable: Disposable? = null
    private var valueDisposable: Disposable? = null

    /**
     * Maps blank text and "nil" to the placeholder. It returns true only when the stored text
     * really changed; for example, "12:30" after "--:--" gives true.
     */
    private fun updateTimeText(value: String): Boolean {
        val previous = timeText
        timeText = when {
            value.isBlank() -> "--:--"
            value == "nil" -> "--:--"
            else -> value
        }
        return previous != timeText
    }

    private fun updateState(value: String): Boolean {
        val previous = toggleState
        // Text that does not parse as a float leaves the toggle unchanged and returns false.
        return value.parseFloatOrNull()?.let {
            // On means the value after roundToHalf lies within 0.01 of 1. A value of 1 gives On,
            // while 0 or 2 gives Off.
            toggleState = if (abs(it.roundToHalf() - 1) < 0.01) Toggle.On() else Toggle.Off()
            previous != toggleState
        } ?: false
    }

    override fun release() {
        super.release()
        // Disposing here means that clicks after release reach neither the handler nor the
        // activity launcher.
        stateDisposable?.dispose()
        valueDisposable?.dispose()
    }

    class ViewHolder(private val binding: WidgetEventScheduleBinding) : ComponentWidget.ViewHolder(binding.root) {

        override fun bind(widget: ComponentWidget) {
            widget as EventScheduleWidget
            val eventScheduleWidget = widget.widgetData
            binding.name.text = eventScheduleWidget.widget.label

            // The label is set before the base bind runs.
            super.bind(widget)
        }

        override fun onDisconnected(widget: ComponentWidget) {
            widget as EventScheduleWidget
            // The subscriptions are dropped before the views are greyed, so taps made while
            // disconnected have no effect.
            widget.stateDisposable?.dispose()
            widget.valueDisposable?.dispose()
            setInteractive(false)

            // Shows the icon without an on/off flag. Every text, icon and arrow then gets the
            // disabled color, with "-" as the state and the time placeholder.
            widget.fontIconUnicodeResolver.showIcon(binding.icon, widget.widgetData.widget.icon)
            val disabledColor = ContextCompat.getColor(binding.primaryLayout.context, R.color.widget_bistable_connection_state_disabled_text)
            binding.name.setTextColor(disabledColor)
            binding.secondary.setTextColor(disabledColor)
            binding.icon.setTint(disabledColor)
            DrawableCompat.setTint(binding.arrows.drawable, disabledColor)
            binding.arrows.setColorFilter(disabledColor)
            binding.state.setText("-")
            binding.state.setTextColor(disabledColor)
            binding.secondary.text = "--:--"
            binding.state.setCompoundDrawables(null, null, null, null)
        }

        override fun onConnected(widget: ComponentWidget) {
            widget as EventScheduleWidget
            // Paints from the cached toggleState before any click stream exists.
            bindState(widget)
            binding.name.setTextColor(binding.name.context.getColor(R.color.defaultTextColor))
            binding.name.text = widget.title

            // The action to run is the one whose index matches the current toggle state
            val widgetAction = widget.widgetData.action.firstOrNull { action ->
                action.index?.toInt() == widget.toggleState.code
            }

            setInteractive(true)

            // widgetAction was chosen once, above. A toggle change after connecting does not alter
            // which action a click sends until onConnected runs again. Each click vibrates, passes
            // through createEmitter and the debounce, and then runs clickHandler.
            widget.stateDisposable = RxView.clicks(binding.primaryLayout)
                .doOnEach { widget.vibrationRepository.vibrateClick() }
                .flatMap { createEmitter(widget, widget.secondaryEnabled) }
                .compose(ViewRxBindings.debounceClickTransformer(binding.cardView))
                .compose(ViewRxBindings.listenerTransformer { widget.clickHandler(widgetAction, null, null) })
                .compose(ViewRxBindings.clickableTransformer(binding.cardView))
                .subscribe {
                    // The subscriber expects Notification items. Errors are logged and handed to
                    // widget.action, and everything else is logged at debug level.
                    val notification = it as Notification<*>
                    if (notification.isOnError) {
                        AppLogger.error(notification.toString())
                        widget.action?.invoke(notification.error!!)
                        return@subscribe
                    }
                    AppLogger.debug(notification.toString())
                }

            // Builds the intent with widgetId and, only when a theme is set, its resId.
            val openEventSchedule = {
                val context = binding.secondaryContainer.context
                val intent = Intent(context, EventScheduleActivity::class.java).apply {
                    putExtra("widgetId", widget.widgetId)
                    widget.theme?.let {
                        putExtra("themeResId", it.resId)
                    }
                }
                context.startActivity(intent)
            }

            // Secondary clicks use the double-click vibration and open the schedule screen. This
            // stream has no debounce or clickable transformer.
            widget.valueDisposable = RxView.clicks(binding.secondaryContainer)
                .doOnEach { widget.vibrationRepository.vibrateDoubleClick() }
                .flatMap { createEmitter(widget, widget.secondaryEnabled) }
                .subscribe { openEventSchedule() }

            subscribeClicks(widget, binding.primaryLayout)
        }

        /**
         * In the off state the cached time is not shown; the secondary line always reads "--:--".
         */
        private fun bindOffState(widget: EventScheduleWidget) {
            binding.state.setText(R.string.tv_thermostat_state_off)
            widget.fontIconUnicodeResolver.showIconForFlag(binding.icon, widget.widgetData.widget.icon, false)
            val offColor = ContextCompat.getColor(binding.primaryLayout.context, R.color.widget_state_off)
            binding.state.setTextColor(offColor)
            binding.secondary.text = "--:--"
            binding.icon.setTint(offColor)
            DrawableCompat.setTint(binding.arrows.drawable, offColor)
            binding.arrows.setColorFilter(offColor)
            binding.state.setCompoundDrawables(null, null, null, null)
            binding.secondary.setTextColor(offColor)
        }

        private fun bindOnState(widget: EventScheduleWidget) {
            binding.state.setText(R.string.text_on)
            binding.secondary.text = widget.timeText
            widget.fontIconUnicodeResolver.showIconForFlag(binding.icon, widget.widgetData.widget.icon, true)

            // Uses the theme's color when a theme is set, and the platform colorPrimary otherwise.
            val color = widget.theme?.let { ContextCompat.getColor(binding.primaryLayout.context, it.colorResId) }
                ?: binding.primaryLayout.context.resolveThemeColor(android.R.attr.colorPrimary)
            val textColor = binding.primaryLayout.context.getColor(R.color.defaultTextColor)

            binding.arrows.setColorFilter(color)
            DrawableCompat.setTint(binding.arrows.drawable, color)
            binding.state.setTextColor(color)
            binding.state.tintCompoundDrawables(color)
            binding.icon.setTint(color)
            // A placeholder or "N/A" time keeps the default text color. A real time such as
            // "07:30" takes the accent color.
            binding.secondary.setTextColor(
                if (binding.secondary.text.contains("N/A") || binding.secondary.text.contains("--:--")) textColor else color
            )
        }

        private fun bindState(widget: EventScheduleWidget) {
            if (widget.toggleState is Toggle.On) bindOnState(widget)
            else bindOffState(widget)
        }

        /**
         * Clickable and enabled are always set together on both areas.
         */
        private fun setInteractive(enabled: Boolean) {
            binding.primaryLayout.isClickable = enabled
            binding.secondaryContainer.isClickable = enabled
            binding.primaryLayout.isEnabled = enabled
            binding.secondaryContainer.isEnabled = enabled
        }
    }

    companion object {
        /**
         * The value is the enum ordinal, so reordering WidgetType2 changes this widget's view
         * type.
         */
        val viewType = WidgetType2.EVENT_SCHEDULER.ordinal
    }
}
