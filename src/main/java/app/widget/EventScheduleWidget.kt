package app.widget

import android.content.Intent

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import app.connection.Toggle

import app.core.WidgetTransformers
import app.core.formatTime
import app.core.parseFloatOrNull
import app.core.resolveThemeColor
import app.core.roundToHalf
import app.core.tintCompoundDrawables

import app.databinding.WidgetEventScheduleBinding

import app.icons.FontIconResolver

import logging.Logger as AppLogger

import app.model.ThemeColor
import app.model.UiStateFlow
import app.model.WidgetAction

import app.state.WidgetEventScheduleState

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
    val fontIconUnicodeResolver: FontIconResolver,
    val theme: ThemeColor?
) : ComponentWidget(viewType, id, isEnabled, lockCallback = showLockDialog, dialogCallback = onDialogItemClick) {

    override val title: String
        get() = widgetData.widget.items

    override fun handleAction(update: UiStateFlow, value: String): Boolean {
        val state = update as WidgetEventScheduleState

        var timeValue = "--:--"
        
        state.fourth?.let { timerData ->
            if (timerData.currentValue.isNotBlank() && timerData.currentValue != "N/A" && timerData.currentValue.length > 5) {
                // The cron text is whatever follows the last double quote. If there is no quote,
                // the whole value is passed to the parser.
                val cron = timerData.currentValue.substringAfterLast("\"")
                val parsed = CronExpressionParser.parse(cron)
                if (parsed != null) {
                    timeValue = "${parsed.minutes.number}:${parsed.hours.number}".formatTime()
                }
            }
        }
        
        updateTimeText(timeValue)
        
        val eventData = state.first
        // This assumes the first state entry is always present. A null here throws.
        updateState(eventData!!.currentValue)

        return true
    }

    private var timeText = "--:--"

    private var toggleState: Toggle = Toggle.Off()
    private var stateDisposable: Disposable? = null
    private var valueDisposable: Disposable? = null

    private fun updateTimeText(value: String): Boolean {
        val previous = timeText
        // Blank and "nil" both collapse to the placeholder, which bindOnState later treats as "no
        // time" when picking a colour.
        timeText = when {
            value.isBlank() -> "--:--"
            value == "nil" -> "--:--"
            else -> value
        }
        // Returns true only when the stored text actually changed.
        return previous != timeText
    }

    private fun updateState(value: String): Boolean {
        val previous = toggleState
        return value.parseFloatOrNull()?.let {
            // The state is On only when roundToHalf of the parsed value lands within 0.01 of 1;
            // every other number is Off. A value that does not parse leaves the state unchanged
            // and reports no change.
            toggleState = if (abs(it.roundToHalf() - 1) < 0.01) Toggle.On() else Toggle.Off()
            previous != toggleState
        } ?: false
    }

    override fun release() {
        super.release()
        stateDisposable?.dispose()
        valueDisposable?.dispose()
    }

    class ViewHolder(private val binding: WidgetEventScheduleBinding) : ComponentWidget.ViewHolder<EventScheduleWidget>(binding.root) {

        override fun bind(widget: EventScheduleWidget) {
            val eventScheduleWidget = widget.widgetData
            binding.name.text = eventScheduleWidget.widget.items

            super.bind(widget)
        }

        override fun onDisconnected(widget: EventScheduleWidget) {
            widget.stateDisposable?.dispose()
            widget.valueDisposable?.dispose()
            // Both the primary and secondary areas stop taking clicks while the widget is
            // disconnected.
            setInteractive(false)

            widget.fontIconUnicodeResolver.applyDisabledIcon(binding.ivIcon, widget.widgetData.widget.version)
            val disabledColor = ContextCompat.getColor(binding.clPrimary.context, R.color.widget_bistable_connection_state_disabled_text)
            binding.name.setTextColor(disabledColor)
            binding.secondary.setTextColor(disabledColor)
            binding.ivIcon.setTint(disabledColor)
            DrawableCompat.setTint(binding.arrows.drawable, disabledColor)
            binding.arrows.setColorFilter(disabledColor)
            binding.tvState.setText("-")
            binding.tvState.setTextColor(disabledColor)
            binding.secondary.text = "--:--"
            binding.tvState.setCompoundDrawables(null, null, null, null)
        }

        override fun onConnected(widget: EventScheduleWidget) {
            bindState(widget)
            binding.name.setTextColor(binding.name.context.getColor(R.color.defaultTextColor))
            binding.name.text = widget.title

            // The action to run is the one whose index matches the current toggle state
            val widgetAction = widget.widgetData.actions.firstOrNull { action ->
                action.index?.toInt() == widget.toggleState.value
            }

            setInteractive(true)

            // Both subscriptions are kept on the widget so that onDisconnected and release can
            // dispose them.
            widget.stateDisposable = RxView.clicks(binding.clPrimary)
                .doOnEach { widget.vibrationRepository.vibrateOnPrimaryClick() }
                .flatMap { checkLock(widget, widget.secondaryEnabled) }
                .compose(WidgetTransformers.beforeAction(binding.cvWidget))
                .compose(WidgetTransformers.performAction { widget.clickHandler(widgetAction, null, null) })
                .compose(WidgetTransformers.afterAction(binding.cvWidget))
                .subscribe {
                    val notification = it as Notification<*>
                    // Errors are logged and passed to onError, and the return skips the debug log
                    // for that notification.
                    if (notification.isOnError) {
                        AppLogger.error(notification.toString())
                        widget.onError?.invoke(notification.error)
                        return@subscribe
                    }
                    AppLogger.debug(notification.toString())
                }

            val openEventSchedule = {
                val context = binding.secondaryContainer.context
                val intent = Intent(context, EventScheduleActivity::class.java).apply {
                    putExtra("widgetId", widget.id)
                    // The theme extra is left out when no theme is set.
                    widget.theme?.let {
                        putExtra("themeResId", it.resId)
                    }
                }
                context.startActivity(intent)
            }

            widget.valueDisposable = RxView.clicks(binding.secondaryContainer)
                .doOnEach { widget.vibrationRepository.vibrateOnSecondaryClick() }
                .flatMap { checkLock(widget, widget.secondaryEnabled) }
                .subscribe { openEventSchedule() }

            bindPrimaryView(widget, binding.clPrimary)
        }

        private fun bindOffState(widget: EventScheduleWidget) {
            binding.tvState.setText(R.string.tv_thermostat_state_off)
            widget.fontIconUnicodeResolver.applyIcon(binding.ivIcon, widget.widgetData.widget.version, false)
            val offColor = ContextCompat.getColor(binding.clPrimary.context, R.color.widget_state_off)
            binding.tvState.setTextColor(offColor)
            // The off state always shows the placeholder and ignores any parsed time.
            binding.secondary.text = "--:--"
            binding.ivIcon.setTint(offColor)
            DrawableCompat.setTint(binding.arrows.drawable, offColor)
            binding.arrows.setColorFilter(offColor)
            binding.tvState.setCompoundDrawables(null, null, null, null)
            binding.secondary.setTextColor(offColor)
        }

        private fun bindOnState(widget: EventScheduleWidget) {
            binding.tvState.setText(R.string.text_on)
            binding.secondary.text = widget.timeText
            widget.fontIconUnicodeResolver.applyIcon(binding.ivIcon, widget.widgetData.widget.version, true)

            val color = widget.theme?.let { ContextCompat.getColor(binding.clPrimary.context, it.colorResId) }
                ?: binding.clPrimary.context.resolveThemeColor(android.R.attr.colorPrimary)
            val textColor = binding.clPrimary.context.getColor(R.color.defaultTextColor)

            binding.arrows.setColorFilter(color)
            DrawableCompat.setTint(binding.arrows.drawable, color)
            binding.tvState.setTextColor(color)
            binding.tvState.tintCompoundDrawables(color)
            binding.ivIcon.setTint(color)
            binding.secondary.setTextColor(
                if (binding.secondary.text.contains("N/A") || binding.secondary.text.contains("--:--")) textColor else color
            )
        }

        private fun bindState(widget: EventScheduleWidget) {
            if (widget.toggleState is Toggle.On) bindOnState(widget)
            else bindOffState(widget)
        }

        private fun setInteractive(enabled: Boolean) {
            binding.clPrimary.isClickable = enabled
            binding.secondaryContainer.isClickable = enabled
            binding.clPrimary.isEnabled = enabled
            binding.secondaryContainer.isEnabled = enabled
        }
    }

    companion object {
        /**
         * This is tied to the enum's declaration order, so reordering WidgetType2 changes this
         * value.
         */
        val viewType = WidgetType2.EVENT_SCHEDULER.ordinal
    }
}
