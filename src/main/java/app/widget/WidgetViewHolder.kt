/*
 * Shows a roller shutter widget's state and wires its clicks into confirmation pipelines while the
 * widget is connected. bind sets the name, onConnected restores the enabled look and paints the
 * current state through bindState, and it builds four Rx subscriptions for primary, secondary, up
 * and down clicks. These subscriptions are stored on the widget so that onDisconnected can dispose
 * them before greying every view out. bindState picks text and icon from widget.lastState,
 * updateButtonStates swaps the arrow and stop icons, and resolveColor turns a state and
 * widget.selectedIndex into a tint.
 */
package app.widget

import timber.log.Timber

import android.content.Context

import com.velretec.mygrenton.R

import app.databinding.RollerShutterWidgetBinding

import io.reactivex.Notification

import control.Symbol

import app.core.ViewRxBindings
import app.core.resolveThemeColor
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Each override first casts the given ComponentWidget to RollerShutterComponent, so binding any
 * other widget type throws ClassCastException.
 */
class WidgetViewHolder(private val binding: RollerShutterWidgetBinding) :
    ComponentWidget.ViewHolder(
        binding.root
    ) {

    override fun bind(widget: ComponentWidget) {
        // The cast smart-casts widget for the rest of the method, which is how primaryComponent is
        // reachable.
        widget as RollerShutterComponent
        val item = widget.primaryComponent
        binding.tvName.text = item.text
        super.bind(widget)
    }

    override fun onConnected(widget: ComponentWidget) {
        widget as RollerShutterComponent
        // Restores the default name color, undoing the disabled color that onDisconnected applies.
        val color = binding.tvName.context.getColor(R.color.defaultTextColor)
        binding.tvName.setTextColor(color)
        bindState(widget)
        // Re-enables ltSecondary and cvFunction, which onDisconnected disabled.
        setButtonsEnabled(true)
        val onConfirm = widget.onConfirm
        // Without an onConfirm callback no primary, secondary, up or down subscription is built,
        // and only the subscribeClicks calls below run.
        if (onConfirm != null) {
            val primaryAction = { onConfirm(widget.primaryComponent.id) }
            // Each click vibrates, then is flat-mapped into createEmitter with the widget's
            // clickSettings, then passes the debounce, listener and clickable transformers in that
            // order; primaryAction is handed to the listener transformer. Every result is cast to
            // Notification, so any other emitted type throws ClassCastException.
            widget.primarySheet =
                RxView.clicks(binding.clPrimary).doOnEach { widget.clickFeedback.vibrateClick() }
                    .subscribeOn(AndroidSchedulers.mainThread()).flatMap { createEmitter(widget, widget.clickSettings) }.compose(
                        ViewRxBindings.debounceClickTransformer(
                            binding.clPrimary
                        )
                    ).compose(ViewRxBindings.listenerTransformer(primaryAction)).compose(
                        ViewRxBindings.clickableTransformer(binding.clPrimary)
                    )
                    .subscribe { result ->
                        val notification = result as Notification<*>
                        if (notification.isOnError) {
                            Timber.d(notification.toString())
                            // An error notification is logged and passed to widget.action; when
                            // action is null the error is only logged.
                            widget.action?.invoke(notification.error!!)
                        } else {
                            Timber.d(notification.toString())
                        }
                    }
            // A null detailItems opens the details with an empty list instead of skipping the
            // call.
            val secondaryClick = {
                widget.openDetails(widget.detailItems ?: emptyList())
            }
            // Unlike the other three, this pipeline has no debounce, listener or clickable
            // transformer: every emission from createEmitter opens the details directly, after a
            // double-click vibration.
            widget.secondarySheet =
                RxView.clicks(binding.ltSecondary).doOnEach { widget.clickFeedback.vibrateDoubleClick() }
                    .subscribeOn(AndroidSchedulers.mainThread()).flatMap { createEmitter(widget, widget.clickSettings) }
                    .subscribe { secondaryClick() }
            // Confirms the first of otherComponents; the index is read only when the lambda runs,
            // so a list with fewer than one entry fails on the first up click rather than here.
            val upAction = { onConfirm(widget.otherComponents[0].id) }
            widget.upButtonDisposable =
                RxView.clicks(binding.btUp).doOnEach { widget.clickFeedback.vibrateClick() }
                    .subscribeOn(AndroidSchedulers.mainThread()).flatMap { createEmitter(widget, widget.clickSettings) }.compose(
                        ViewRxBindings.debounceClickTransformer(
                            binding.btUp
                        )
                    ).compose(ViewRxBindings.listenerTransformer(upAction)).compose(
                        ViewRxBindings.clickableTransformer(binding.btUp)
                    )
                    .subscribe { result ->
                        val notification = result as Notification<*>
                        if (notification.isOnError) {
                            Timber.d(notification.toString())
                            widget.action?.invoke(notification.error!!)
                        } else {
                            Timber.d(notification.toString())
                        }
                    }
            // Confirms the second of otherComponents, so a down click needs at least two entries
            // in that list.
            val downAction = { onConfirm(widget.otherComponents[1].id) }
            widget.downButtonDisposable =
                RxView.clicks(binding.btDown).doOnEach { widget.clickFeedback.vibrateClick() }
                    .subscribeOn(AndroidSchedulers.mainThread()).flatMap { createEmitter(widget, widget.clickSettings) }.compose(
                        ViewRxBindings.debounceClickTransformer(
                            binding.btDown
                        )
                    ).compose(ViewRxBindings.listenerTransformer(downAction)).compose(
                        ViewRxBindings.clickableTransformer(binding.btDown)
                    )
                    .subscribe { result ->
                        val notification = result as Notification<*>
                        if (notification.isOnError) {
                            Timber.d(notification.toString())
                            widget.action?.invoke(notification.error!!)
                        } else {
                            Timber.d(notification.toString())
                        }
                    }
        }
        // Runs whether or not onConfirm exists, so clPrimary may carry both this subscription and
        // the primary pipeline above.
        subscribeClicks(widget, binding.cvFunction)
        subscribeClicks(widget, binding.clPrimary)
    }

    override fun onDisconnected(widget: ComponentWidget) {
        widget as RollerShutterComponent
        // The primary, secondary, up and down subscriptions are disposed here.
        widget.primarySheet?.dispose()
        widget.secondarySheet?.dispose()
        widget.upButtonDisposable?.dispose()
        widget.downButtonDisposable?.dispose()
        // Only ltSecondary and cvFunction change here; the up and down buttons are greyed by color
        // alone.
        setButtonsEnabled(false)
        // The icon falls back to MIDDLE whatever the last state was.
        widget.fontIconResolver.showIconForState(
            binding.ivIcon,
            widget.primaryComponent.icon,
            Symbol.State.MIDDLE
        )
        // The same disabled color goes to the name, the icon, the settings icon and both buttons.
        // The buttons get it both as a drawable tint and as a color filter.
        val color =
            ContextCompat.getColor(binding.clPrimary.context, R.color.widget_bistable_connection_state_disabled_text)
        binding.tvName.setTextColor(color)
        binding.ivIcon.setTint(color)
        DrawableCompat.setTint(binding.btDown.drawable, color)
        DrawableCompat.setTint(binding.btUp.drawable, color)

        binding.icSettings.setTint(color)
        binding.btDown.setColorFilter(color)
        binding.btUp.setColorFilter(color)
        // Clears the state text so no stale position stays visible while disconnected.
        binding.tvState.text = ""
    }

    private fun updateButtonStates(widget: RollerShutterComponent) {
        // A button shows the stop icon while the shutter moves in its direction
        binding.btUp.apply {
            // FullyOpen disables up, because the shutter cannot open further; any other state
            // keeps up enabled with the arrow icon.
            when (widget.lastState) {
                is RollerState.OpenState.Opening, is RollerState.OpenState.OpeningPercentage -> {
                    isEnabled = true
                    setImageDrawable(context.getDrawable(R.drawable.ic_stop_square_24))
                }

                is RollerState.OpenState.FullyOpen -> {
                    isEnabled = false
                    setImageDrawable(context.getDrawable(R.drawable.ic_baseline_arrow_up_24))
                }

                else -> {
                    isEnabled = true
                    setImageDrawable(context.getDrawable(R.drawable.ic_baseline_arrow_up_24))
                }
            }
        }

        binding.btDown.apply {
            // FullyClosed disables down; any other non-closing state keeps down enabled with the
            // arrow icon.
            when (widget.lastState) {
                is RollerState.ClosingState.Closing, is RollerState.ClosingState.ClosingPercentage -> {
                    setImageDrawable(context.getDrawable(R.drawable.ic_stop_square_24))
                    isEnabled = true
                }

                is RollerState.ClosingState.FullyClosed -> {
                    isEnabled = false
                    setImageDrawable(context.getDrawable(R.drawable.ic_baseline_arrow_down_24))
                }

                else -> {
                    isEnabled = true
                    setImageDrawable(context.getDrawable(R.drawable.ic_baseline_arrow_down_24))
                }
            }
        }

        // Tints are chosen after enablement. An enabled up uses resolveColor with FullyOpen, which
        // falls to its else branch: the selectedIndex color, or the theme colorPrimary when that
        // is null.
        if (binding.btUp.isEnabled) {
            val color = resolveColor(
                binding.tvState.context,
                RollerState.OpenState.FullyOpen(),
                widget.selectedIndex
            )
            DrawableCompat.setTint(binding.btUp.drawable, color)
            binding.btUp.setColorFilter(color)
        } else {
            val color = binding.btUp.context.resources.getColor(R.color.close_state)
            DrawableCompat.setTint(binding.btUp.drawable, color)
            binding.btUp.setColorFilter(color)
        }
        // An enabled down uses the same FullyOpen color as an enabled up.
        if (binding.btDown.isEnabled) {
            val color = resolveColor(
                binding.tvState.context,
                RollerState.OpenState.FullyOpen(),
                widget.selectedIndex
            )
            DrawableCompat.setTint(binding.btDown.drawable, color)
            binding.btDown.setColorFilter(color)
        } else {
            // When down is disabled, down takes close_state and up is re-tinted with the
            // FullyClosed color widget_state_off. This overrides whatever the up branch above just
            // applied.
            val red = binding.btUp.context.resources.getColor(R.color.close_state)
            val green = resolveColor(
                binding.tvState.context,
                RollerState.ClosingState.FullyClosed(),
                widget.selectedIndex
            )
            DrawableCompat.setTint(binding.btDown.drawable, red)
            DrawableCompat.setTint(binding.btUp.drawable, green)
            binding.btDown.setColorFilter(red)
            binding.btUp.setColorFilter(green)
        }
    }

    /**
     * FullyClosed always maps to widget_state_off. Any other state uses position as a color
     * resource id when non-null, else the theme's colorPrimary. For example, an Opening state with
     * a null selectedIndex yields colorPrimary.
     */
    private fun resolveColor(
        context: Context,
        state: RollerState,
        position: Int?
    ): Int {
        return when (state) {
            is RollerState.ClosingState.FullyClosed -> ContextCompat.getColor(
                binding.tvState.context,
                R.color.widget_state_off
            )

            else -> {
                // The return inside let exits resolveColor directly, so the elvis branch runs only
                // when position is null.
                position?.let {
                    return ContextCompat.getColor(
                        context,
                        position
                    )
                } ?: return context.resolveThemeColor(android.R.attr.colorPrimary)
            }
        }
    }

    /**
     * Formats the lastState text resource with wholeValue as its argument and shows the MIDDLE
     * icon; bindState uses it for Closing.
     */
    private fun bindIdleState(widget: RollerShutterComponent) {
        val stateText = widget.lastState.text
        widget.fontIconResolver.showIconForState(
            binding.ivIcon,
            widget.primaryComponent.icon,
            Symbol.State.MIDDLE
        )
        binding.tvState.text =
            binding.tvState.context.getString(stateText, widget.wholeValue)
    }

    /**
     * Produces the same text and icon as bindIdleState; bindState uses it for Opening.
     */
    private fun bindBusyState(widget: RollerShutterComponent) {
        val stateText = widget.lastState.text
        widget.fontIconResolver.showIconForState(
            binding.ivIcon,
            widget.primaryComponent.icon,
            Symbol.State.MIDDLE
        )
        binding.tvState.text =
            binding.tvState.context.getString(stateText, widget.wholeValue)
    }

    /**
     * Only Closing and Opening bypass bindStatusText; StoppedPercentage and every other state go
     * through it.
     */
    private fun bindState(widget: RollerShutterComponent) {
        when (widget.lastState) {
            is RollerState.ClosingState.Closing -> bindIdleState(widget)
            is RollerState.OpenState.Opening -> bindBusyState(widget)
            is RollerState.StoppedState.StoppedPercentage -> {
                bindStatusText(widget)
            }

            else -> bindStatusText(widget)
        }
        // Buttons are updated after the text and icon, then the state text, icon and settings icon
        // get the tint for lastState, so FullyClosed shows widget_state_off there.
        updateButtonStates(widget)
        val color =
            resolveColor(
                binding.tvState.context,
                widget.lastState,
                widget.selectedIndex
            )
        binding.tvState.setTextColor(color)
        binding.ivIcon.setTint(color)
        binding.icSettings.setTint(color)
    }

    /**
     * Only the two end states get the ON or OFF icon, with lowercased text that is then capitalized.
     * Every other state shows MIDDLE with the formatted text as is.
     */
    private fun bindStatusText(widget: RollerShutterComponent) {
        val state = widget.otherComponents
        when (widget.lastState) {
            is RollerState.ClosingState.FullyClosed -> {
                val closing =
                    binding.tvState.context.getString(widget.lastState.text, widget.wholeValue)
                // The whole string is lowercased, then only its first character is uppercased, so
                // a formatted "FULLY CLOSED" becomes "Fully closed".
                binding.tvState.text = closing.lowercase().replaceFirstChar { it.uppercase() }
                widget.fontIconResolver.showIconForState(
                    binding.ivIcon,
                    widget.primaryComponent.icon,
                    Symbol.State.OFF
                )
            }

            is RollerState.OpenState.FullyOpen -> {
                val open =
                    binding.tvState.context.getString(widget.lastState.text, widget.wholeValue)
                // Same normalisation as the closed case, paired with the ON icon.
                binding.tvState.text = open.lowercase().replaceFirstChar { it.uppercase() }
                widget.fontIconResolver.showIconForState(
                    binding.ivIcon,
                    widget.primaryComponent.icon,
                    Symbol.State.ON
                )
            }

            else -> {
                binding.tvState.text =
                    binding.tvState.context.getString(widget.lastState.text, widget.wholeValue)
                widget.fontIconResolver.showIconForState(
                    binding.ivIcon,
                    widget.primaryComponent.icon,
                    Symbol.State.MIDDLE
                )
            }
        }
    }

    /**
     * Clickability and enabled state always change together for ltSecondary and cvFunction;
     * clPrimary and the up and down buttons are left untouched here.
     */
    private fun setButtonsEnabled(enabled: Boolean) {
        binding.ltSecondary.isClickable = enabled
        binding.cvFunction.isClickable = enabled

        binding.cvFunction.isEnabled = enabled
        binding.ltSecondary.isEnabled = enabled
    }
}
