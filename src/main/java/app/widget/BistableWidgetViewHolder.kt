/*
 * Binds a roller-shutter widget to a card with a name, icon, state label, up and down buttons and
 * a settings icon, and turns taps into RxJava subscriptions stored on the widget. bind redraws the
 * name and icon, onConnected maps the requested state to label text, button icons, tints and click
 * streams, and onDisconnected disposes those streams and greys the card out. The widget object
 * holds the shared state: requestedState, levelPercent, the listing color and four Disposable
 * fields. These are commandState for the primary area, lastState for the up button, stopState for
 * the down button, and pendingState, which this class only disposes. Blocked and Calibrating
 * states dispose the primary streams and skip click setup.
 */
package app.widget

import android.content.Context
import androidx.core.content.ContextCompat
import app.core.ViewRxBindings
import app.core.setInteractive
import com.jakewharton.rxbinding2.view.RxView
import app.core.resolveThemeColor
import app.databinding.WidgetRollerShutterV3Binding
import app.widget3.BistableDetailsSheet
import com.velretec.mygrenton.R
import control.Symbol
import kotlinx.coroutines.rx2.rxCompletable

class BistableWidgetViewHolder(
    private val binding: WidgetRollerShutterV3Binding,
) : ComponentWidget.ViewHolder(binding.root) {
    /**
     * Every callback casts to RollerShutterWidget, so passing any other ComponentWidget throws
     * ClassCastException.
     */
    override fun onDisconnected(widget: ComponentWidget) =
        resetWidgetState(widget as RollerShutterWidget)

    override fun onConnected(widget: ComponentWidget) =
        bindWidgetDetails(widget as RollerShutterWidget)

    override fun bind(widget: ComponentWidget) = refreshWidget(widget as RollerShutterWidget)

    fun resetWidgetState(widget: RollerShutterWidget) {
        // Disposing all four streams stops taps from reaching the handlers of a widget that is no
        // longer connected; each field may still be null if it was never bound.
        widget.commandState?.dispose()
        widget.pendingState?.dispose()
        widget.lastState?.dispose()
        widget.stopState?.dispose()
        binding.card.isClickable = false
        setControlsEnabled(false)

        // Name, icon, both buttons and the settings icon share one disabled color; the state label
        // is cleared instead of recolored.
        val disabledColor =
            ContextCompat.getColor(
                binding.clPrimary.context,
                R.color.widget_bistable_connection_state_disabled_text,
            )
        binding.tvName.setTextColor(
            disabledColor,
        )
        binding.ivIcon.setTint(disabledColor)
        binding.btDown.setColorFilter(disabledColor)
        binding.btUp.setColorFilter(disabledColor)
        binding.icSettings.setTint(disabledColor)
        // An empty label is shown while disconnected, so no stale state stays visible.
        binding.tvState.text = ""
    }

    fun refreshWidget(widget: RollerShutterWidget) {
        binding.tvName.text = widget.wwc.widget.label
        // updateIcon uses the raw icon name, while updateButtonStates later redraws the same
        // ImageView with "blinds" in place of "default" for moving or end states.
        updateIcon(widget)
        super.bind(widget)
    }

    fun bindWidgetDetails(widget: RollerShutterWidget) {
        // bindState runs first for every state, so a blocked or calibrating widget still gets its
        // label and off colors before the early return skips enabling controls and subscribing
        // clicks.
        bindState(widget)
        if (widget.requestedState is RollerState.Blocked || widget.requestedState is RollerState.Calibrating) return

        val color =
            binding.tvName.context.getColor(
                R.color.defaultTextColor,
            )
        binding.tvName.setTextColor(color)
        setControlsEnabled(true)
        // onClick is a factory: each call builds a new Completable that runs the suspending
        // clickHandler when subscribed, so each tap gets its own run.
        val onClick = { rxCompletable { widget.clickHandler() } }
        // The subscription is kept in commandState so resetWidgetState and applyDisabledState can
        // dispose it; doOnEach fires for every notification, including completion and error, not
        // only taps.
        widget.commandState =
            RxView
                .clicks(binding.clPrimary)
                .doOnEach { widget.vibrationRepository.vibrateClick() }
                .flatMap { createEmitter(widget, widget.lockable) }
                .compose(ViewRxBindings.debounceClickTransformer(binding.clPrimary))
                .compose(ViewRxBindings.listenerTransformer(onClick))
                .compose(ViewRxBindings.clickableTransformer(binding.clPrimary))
                .subscribe { }

        // ltSecondary uses a plain listener rather than an Rx stream, so nothing disposes it; it
        // stops reacting only through the isEnabled flag set by setControlsEnabled.
        binding.ltSecondary.setOnClickListener { onWidgetClick(widget) }

        // The card and the primary area both go through subscribeClicks in addition to the RxView
        // stream above.
        subscribeClicks(widget, binding.card)

        subscribeClicks(widget, binding.clPrimary)
    }

    /**
     * Only enabled flags change here; updateButtonStates reads the btUp and btDown flags to pick
     * their tint.
     */
    private fun setControlsEnabled(enabled: Boolean) {
        binding.clPrimary.isEnabled = enabled
        binding.ltSecondary.isEnabled = enabled
        binding.btUp.isEnabled = enabled
        binding.btDown.isEnabled = enabled
    }

    /**
     * Example: ClosingV3State.Closing maps to MIDDLE, ClosingState.FullyClosed to OFF and
     * OpenState.FullyOpen to ON; any state not listed, including Blocked, also falls to MIDDLE.
     */
    private fun updateIcon(widget: RollerShutterWidget) {
        widget.fontIconUnicodeResolver.showIconForState(
            binding.ivIcon,
            widget.wwc.widget.icon,
            when (widget.requestedState) {
                is RollerState.ClosingState.Closing,
                is RollerState.ClosingState.ClosingPercentage,
                is RollerState.ClosingV3State.Closing,
                is RollerState.OpenState.Opening,
                is RollerState.OpenState.OpeningPercentage,
                is RollerState.OpeningState.Opening,
                -> Symbol.State.MIDDLE
                is RollerState.StoppedV3State.StoppedPercentage -> Symbol.State.MIDDLE
                is RollerState.ClosingV3State.FullyClosed,
                is RollerState.ClosingState.FullyClosed,
                -> Symbol.State.OFF
                is RollerState.OpeningState.FullyOpen,
                is RollerState.OpenState.FullyOpen,
                -> Symbol.State.ON
                else -> Symbol.State.MIDDLE
            },
        )
    }

    private fun bindState(widget: RollerShutterWidget) {
        // Each label branch formats the state's string resource with levelPercent as its one
        // argument; Blocked and Calibrating additionally dispose the primary streams.
        when (widget.requestedState) {
            is RollerState.ClosingState.Closing,
            is RollerState.ClosingV3State.Closing,
            -> bindLabelWithCount(widget)
            is RollerState.OpenState.Opening,
            is RollerState.OpeningState.Opening,
            -> bindLabelAlternate(widget)
            is RollerState.StoppedState.StoppedPercentage -> bindLabelFallback(widget)
            is RollerState.Blocked,
            is RollerState.Calibrating,
            -> applyDisabledState(widget)
            else -> bindLabelFallback(widget)
        }
        // Button icons are set before the tint below, which recolors the label, icon and settings
        // icon from the requested state and the listing color.
        updateButtonStates(widget, widget.requestedState)
        val resolvedTextColor =
            resolveTintColor(
                binding.tvState.context,
                widget.requestedState,
                widget.listing,
            )
        binding.tvState.setTextColor(
            resolvedTextColor,
        )
        binding.ivIcon.setTint(resolvedTextColor)
        binding.icSettings.setTint(resolvedTextColor)
    }

    private fun bindLabelFallback(widget: RollerShutterWidget) {
        binding.tvState.text =
            binding.tvState.context.getString(
                widget.requestedState.text,
                widget.levelPercent,
            )
    }

    private fun bindLabelWithCount(widget: RollerShutterWidget) {
        binding.tvState.text =
            binding.tvState.context.getString(
                widget.requestedState.text,
                (widget.levelPercent),
            )
    }

    private fun bindLabelAlternate(widget: RollerShutterWidget) {
        binding.tvState.text =
            binding.tvState.context.getString(
                widget.requestedState.text,
                widget.levelPercent,
            )
    }

    /**
     * Unlike resetWidgetState, this keeps lastState and stopState; updateButtonStates disposes
     * those in its Blocked/Calibrating branch.
     */
    private fun applyDisabledState(widget: RollerShutterWidget) {
        widget.commandState?.dispose()
        widget.pendingState?.dispose()
        binding.card.isClickable = false
        // For Blocked and Calibrating, resolveTintColor always returns widget_state_off, so the
        // listing color has no effect here.
        val disabledColor =
            resolveTintColor(
                binding.tvState.context,
                widget.requestedState,
                widget.listing,
            )
        binding.tvState.text =
            binding.tvState.context.getString(
                widget.requestedState.text,
                widget.levelPercent,
            )
        binding.ivIcon.setTint(disabledColor)
        binding.btDown.setColorFilter(disabledColor)
        binding.btUp.setColorFilter(disabledColor)
    }

    /**
     * Runs three passes over the state: up button, down button, then a Blocked/Calibrating
     * override that returns before tinting; the !! on the icon throws NullPointerException when
     * the widget has no icon.
     */
    private fun updateButtonStates(
        widget: RollerShutterWidget,
        state: RollerState,
    ) {
        // The "default" icon is shown as the blinds icon
        val deviceName =
            if (widget.wwc.widget.icon == "default") "blinds" else widget.wwc.widget.icon!!

        // While the shutter opens (OpenState) or closes (ClosingV3State), the up button shows a
        // stop icon but still routes taps to upClickHandler; at FullyOpen it becomes
        // non-interactive and its stream is disposed.
        when (state) {
            is RollerState.OpenState.Opening,
            is RollerState.OpenState.OpeningPercentage,
            is RollerState.ClosingV3State.Closing,
            -> {
                binding.btUp.setInteractive(true)
                binding.btUp.setImageDrawable(
                    binding.btUp.context.getDrawable(
                        R.drawable.ic_stop_square_24,
                    ),
                )
                bindUpButtonClicks(widget)

                showIconMiddle(widget, deviceName)
            }
            is RollerState.OpenState.FullyOpen,
            is RollerState.OpeningState.FullyOpen,
            -> {
                binding.btUp.setInteractive(false)
                binding.btUp.setImageDrawable(
                    binding.btUp.context.getDrawable(
                        R.drawable.ic_baseline_arrow_up_24,
                    ),
                )
                widget.lastState?.dispose()
                showIconOn(widget, deviceName)
            }
            else -> {
                binding.btUp.setInteractive(true)
                binding.btUp.setImageDrawable(
                    binding.btUp.context.getDrawable(
                        R.drawable.ic_baseline_arrow_up_24,
                    ),
                )
                bindUpButtonClicks(widget)
            }
        }
        // The down button mirrors the up logic: a stop icon for the ClosingState closing states
        // and OpeningState.Opening, and non-interactive at either FullyClosed.
        when (state) {
            is RollerState.ClosingState.Closing,
            is RollerState.ClosingState.ClosingPercentage,
            is RollerState.OpeningState.Opening,
            -> {
                binding.btDown.setImageDrawable(
                    binding.btDown.context.getDrawable(
                        R.drawable.ic_stop_square_24,
                    ),
                )
                binding.btDown.setInteractive(true)
                bindDownButtonClicks(widget)
                showIconMiddle(widget, deviceName)
            }
            is RollerState.ClosingState.FullyClosed,
            is RollerState.ClosingV3State.FullyClosed,
            -> {
                binding.btDown.setInteractive(false)
                widget.stopState?.dispose()
                binding.btDown.setImageDrawable(
                    binding.btDown.context.getDrawable(
                        R.drawable.ic_baseline_arrow_down_24,
                    ),
                )
                showIconOff(widget, deviceName)
            }
            else -> {
                binding.btDown.setImageDrawable(
                    binding.btDown.context.getDrawable(
                        R.drawable.ic_baseline_arrow_down_24,
                    ),
                )
                binding.btDown.setInteractive(true)
                bindDownButtonClicks(widget)
            }
        }
        // Blocked or Calibrating first reach the else branches above, which bind both buttons;
        // this block then makes them non-interactive, disposes those new streams and returns
        // before the enabled-based tinting.
        when (state) {
            is RollerState.Blocked,
            is RollerState.Calibrating,
            -> {
                binding.btDown.setInteractive(false)
                binding.btUp.setInteractive(false)
                widget.stopState?.dispose()
                widget.lastState?.dispose()
                val color =
                    binding.btUp.context
                        .getResources()
                        .getColor(R.color.close_state)
                binding.btUp.setColorFilter(color)
                binding.btDown.setColorFilter(color)
                return
            }

            else -> {}
        }
        // The tint follows the view's isEnabled flag, not the state: an enabled button uses the
        // FullyOpen color, which is the listing color, or colorPrimary when listing is null.
        if (binding.btUp.isEnabled) {
            val resolvedTintColor =
                resolveTintColor(
                    binding.tvState.context,
                    RollerState.OpenState.FullyOpen(),
                    widget.listing,
                )
            binding.btUp.setColorFilter(resolvedTintColor)
        } else {
            val color =
                binding.btUp.context
                    .getResources()
                    .getColor(R.color.close_state)
            binding.btUp.setColorFilter(color)
        }

        // When the down button is disabled, it becomes close_state and the up button is repainted
        // with widget_state_off, since resolveTintColor returns that for FullyClosed; this
        // overrides the up tint set above.
        if (binding.btDown.isEnabled) {
            val resolvedTintColor =
                resolveTintColor(
                    binding.tvState.context,
                    RollerState.OpenState.FullyOpen(),
                    widget.listing,
                )
            binding.btDown.setColorFilter(resolvedTintColor)
        } else {
            val color =
                binding.btUp.context
                    .getResources()
                    .getColor(R.color.close_state)
            val resolvedTintColor =
                resolveTintColor(
                    binding.tvState.context,
                    RollerState.ClosingState.FullyClosed(),
                    widget.listing,
                )
            binding.btDown.setColorFilter(
                color,
            )
            binding.btUp.setColorFilter(resolvedTintColor)
        }
    }

    private fun showIconOff(
        widget: RollerShutterWidget,
        deviceName: String,
    ) {
        widget.fontIconUnicodeResolver.showIconForState(binding.ivIcon, deviceName, Symbol.State.OFF)
    }

    private fun showIconMiddle(
        widget: RollerShutterWidget,
        deviceName: String,
    ) {
        widget.fontIconUnicodeResolver.showIconForState(binding.ivIcon, deviceName, Symbol.State.MIDDLE)
    }

    private fun showIconOn(
        widget: RollerShutterWidget,
        deviceName: String,
    ) {
        widget.fontIconUnicodeResolver.showIconForState(binding.ivIcon, deviceName, Symbol.State.ON)
    }

    /**
     * The color argument is a color resource id, for example listing. Closed, blocked and
     * calibrating states ignore it and always use widget_state_off. Otherwise a null id falls back
     * to the theme's colorPrimary.
     */
    private fun resolveTintColor(
        context: Context,
        requestedState: RollerState,
        color: Int?,
    ) = when (requestedState) {
        is RollerState.ClosingV3State.FullyClosed,
        is RollerState.ClosingState.FullyClosed,
        is RollerState.Calibrating,
        is RollerState.Blocked,
        -> ContextCompat.getColor(binding.tvState.context, R.color.widget_state_off)
        else -> {
            // Example: an opening shutter with listing null resolves the theme's colorPrimary;
            // with a listing id, it resolves that color resource.
            if (color != null) {
                ContextCompat.getColor(context, color)
            } else {
                context.resolveThemeColor(android.R.attr.colorPrimary)
            }
        }
    }

    /**
     * The double-click vibration fires before the lock check, so it happens even when the lock
     * handler never runs the callback.
     */
    private fun onWidgetClick(widget: RollerShutterWidget) {
        widget.vibrationRepository.vibrateDoubleClick()
        if (widget.lockable) {
            // The lock handler decides when the callback runs
            widget.callback?.invoke { notifyWidgetCallback(widget) }
            // Returning here keeps notifyWidgetCallback from also running directly; if callback is
            // null, nothing is shown.
            return
        }
        notifyWidgetCallback(widget)
    }

    private fun bindDownButtonClicks(widget: RollerShutterWidget) {
        // The down-button stream is stored in stopState and uses the same pipeline as the primary
        // area, but calls downClickHandler.
        val onClick = { rxCompletable { widget.downClickHandler() } }
        widget.stopState =
            RxView
                .clicks(binding.btDown)
                .doOnEach { widget.vibrationRepository.vibrateClick() }
                .flatMap { createEmitter(widget, widget.lockable) }
                .compose(ViewRxBindings.debounceClickTransformer(binding.btDown))
                .compose(ViewRxBindings.listenerTransformer(onClick))
                .compose(ViewRxBindings.clickableTransformer(binding.btDown))
                .subscribe { }
    }

    private fun bindUpButtonClicks(widget: RollerShutterWidget) {
        // The up-button stream is stored in lastState and uses the same pipeline, calling
        // upClickHandler.
        val onClick = { rxCompletable { widget.upClickHandler() } }
        widget.lastState =
            RxView
                .clicks(binding.btUp)
                .doOnEach { widget.vibrationRepository.vibrateClick() }
                .flatMap { createEmitter(widget, widget.lockable) }
                .compose(ViewRxBindings.debounceClickTransformer(binding.btUp))
                .compose(ViewRxBindings.listenerTransformer(onClick))
                .compose(ViewRxBindings.clickableTransformer(binding.btUp))
                .subscribe { }
    }

    private fun notifyWidgetCallback(widget: RollerShutterWidget) {
        // The sheet is skipped while BistableDetailsSheet reports one already shown; angle > 0
        // passes true only for a positive angle, so zero or a negative angle gives false.
        if (!BistableDetailsSheet.sheetShown) {
            widget.showDetailsSheet(widget.values, widget.angle > 0f)
        }
    }
}
