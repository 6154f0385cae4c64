package app.widget

import android.content.Context
import androidx.core.content.ContextCompat
import app.core.ViewRxBindings
import app.core.isInteractive
import app.core.resolveThemeColor
import app.databinding.WidgetRollerShutterV3Binding
import app.widget3.BistableDetailsSheet
import com.velretec.mygrenton.R
import control.Symbol
import kotlinx.coroutines.rx2.rxCompletable

/**
 * Holds one widget's card. Its four click subscriptions live on the widget object (commandState,
 * pendingState, lastState, stopState), so any path that disposes them must reach them through the
 * widget.
 */
class BistableWidgetViewHolder(
    private val binding: WidgetRollerShutterV3Binding,
) : ComponentWidget.ViewHolder(binding.root) {
    override fun onDisconnected(widget: ComponentWidget) =
        resetWidgetState(widget as RollerShutterWidget)

    override fun onConnected(widget: ComponentWidget) =
        bindWidgetDetails(widget as RollerShutterWidget)

    override fun bind(widget: ComponentWidget) = refreshWidget(widget as RollerShutterWidget)

    /**
     * Disposes every click subscription before greying out, so a later reconnect that binds again
     * does not leave old ones firing commands. Each may be null if it was never bound.
     */
    fun resetWidgetState(widget: RollerShutterWidget) {
        widget.commandState?.dispose()
        widget.pendingState?.dispose()
        widget.lastState?.dispose()
        widget.stopState?.dispose()
        binding.cvWidget.isClickable = false
        setControlsEnabled(false)

        val disabledColor =
            ContextCompat.getColor(
                binding.clPrimary.context,
                R.color.widget_bistable_connection_state_disabled_text,
            )
        binding.name.setTextColor(
            disabledColor,
        )
        binding.ivIcon.setTint(disabledColor)
        binding.btDown.setColorFilter(disabledColor)
        binding.btUp.setColorFilter(disabledColor)
        binding.settingsIcon.setTint(disabledColor)
        // Clears the state label so a stale level is not shown while disconnected.
        binding.state.text = ""
    }

    fun refreshWidget(widget: RollerShutterWidget) {
        binding.name.text = widget.widget.component.name
        updateIcon(widget)
        // Name and icon are set first, then the base class binding runs.
        super.bind(widget)
    }

    fun bindWidgetDetails(widget: RollerShutterWidget) {
        bindState(widget)
        // A blocked or calibrating shutter keeps the disabled look from bindState. No primary-area
        // click is subscribed and the controls stay disabled.
        if (widget.requestedState is RollerState.Blocked || widget.requestedState is RollerState.Calibrating) return

        val color =
            binding.name.context.getColor(
                R.color.defaultTextColor,
            )
        binding.name.setTextColor(color)
        setControlsEnabled(true)
        // Each call wraps the suspend clickHandler in a fresh Completable, so every accepted tap
        // runs it once.
        val onClick = { rxCompletable { widget.clickHandler() } }
        // Stored on the widget so resetWidgetState and applyDisabledState can dispose it.
        widget.commandState =
            `in`.a_2
                .a(binding.clPrimary)
                .r { widget.vibrationRepository.vibrateOnClick() }
                .z { checkLock(widget, widget.isLockable) }
                .k(ViewRxBindings.beforeAction(binding.clPrimary))
                .k(ViewRxBindings.runAction(onClick))
                .k(ViewRxBindings.afterAction(binding.clPrimary))
                .a0 { }

        binding.secondaryLayout.setOnClickListener { onWidgetClick(widget) }

        // Both the card and the primary area are registered. They are separate views with separate
        // click handling.
        registerWidgetView(widget, binding.cvWidget)

        registerWidgetView(widget, binding.clPrimary)
    }

    private fun setControlsEnabled(enabled: Boolean) {
        binding.clPrimary.isEnabled = enabled
        binding.secondaryLayout.isEnabled = enabled
        binding.btUp.isEnabled = enabled
        binding.btDown.isEnabled = enabled
    }

    private fun updateIcon(widget: RollerShutterWidget) {
        // The raw component icon name is passed here. updateButtonStates may replace this icon
        // afterwards, using "blinds" in place of "default".
        widget.fontIconUnicodeResolver.showIconForState(
            binding.ivIcon,
            widget.widget.component.icon,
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
        // Runs after the label is set and before the tints below, which override the icon and
        // settings colors it leaves.
        updateButtonStates(widget, widget.requestedState)
        val resolvedTextColor =
            resolveTintColor(
                binding.state.context,
                widget.requestedState,
                widget.listId,
            )
        binding.state.setTextColor(
            resolvedTextColor,
        )
        binding.ivIcon.setTint(resolvedTextColor)
        binding.settingsIcon.setTint(resolvedTextColor)
    }

    private fun bindLabelFallback(widget: RollerShutterWidget) {
        // The state's string resource is formatted with levelPercent. A string with no placeholder
        // ignores the extra argument.
        binding.state.text =
            binding.state.context.getString(
                widget.requestedState.text,
                widget.levelPercent,
            )
    }

    private fun bindLabelWithCount(widget: RollerShutterWidget) {
        binding.state.text =
            binding.state.context.getString(
                widget.requestedState.text,
                (widget.levelPercent),
            )
    }

    private fun bindLabelAlternate(widget: RollerShutterWidget) {
        binding.state.text =
            binding.state.context.getString(
                widget.requestedState.text,
                widget.levelPercent,
            )
    }

    /**
     * Only the command and pending subscriptions are dropped here. The up and down ones are
     * disposed in the Blocked/Calibrating branch of updateButtonStates.
     */
    private fun applyDisabledState(widget: RollerShutterWidget) {
        widget.commandState?.dispose()
        widget.pendingState?.dispose()
        binding.cvWidget.isClickable = false
        val disabledColor =
            resolveTintColor(
                binding.state.context,
                widget.requestedState,
                widget.listId,
            )
        binding.state.text =
            binding.state.context.getString(
                widget.requestedState.text,
                widget.levelPercent,
            )
        binding.ivIcon.setTint(disabledColor)
        binding.btDown.setColorFilter(disabledColor)
        binding.btUp.setColorFilter(disabledColor)
    }

    private fun updateButtonStates(
        widget: RollerShutterWidget,
        state: RollerState,
    ) {
        // The "default" icon is shown as the blinds icon
        val deviceName =
            if (widget.widget.component.icon == "default") "blinds" else widget.widget.component.icon!!

        // The up button shows stop while moving. At fully open it is made non-interactive and its
        // subscription is disposed, so further taps send nothing.
        when (state) {
            is RollerState.OpenState.Opening,
            is RollerState.OpenState.OpeningPercentage,
            is RollerState.ClosingV3State.Closing,
            -> {
                binding.btUp.isInteractive = true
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
                binding.btUp.isInteractive = false
                binding.btUp.setImageDrawable(
                    binding.btUp.context.getDrawable(
                        R.drawable.ic_baseline_arrow_up_24,
                    ),
                )
                widget.lastState?.dispose()
                showIconOn(widget, deviceName)
            }
            else -> {
                binding.btUp.isInteractive = true
                binding.btUp.setImageDrawable(
                    binding.btUp.context.getDrawable(
                        R.drawable.ic_baseline_arrow_up_24,
                    ),
                )
                bindUpButtonClicks(widget)
            }
        }
        // This mirrors the up button. The down button shows stop while closing, and at fully
        // closed its subscription is disposed.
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
                binding.btDown.isInteractive = true
                bindDownButtonClicks(widget)
                showIconMiddle(widget, deviceName)
            }
            is RollerState.ClosingState.FullyClosed,
            is RollerState.ClosingV3State.FullyClosed,
            -> {
                binding.btDown.isInteractive = false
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
                binding.btDown.isInteractive = true
                bindDownButtonClicks(widget)
            }
        }
        // Blocked and calibrating states override both buttons. The early return keeps the tint
        // logic below from replacing the close_state color.
        when (state) {
            is RollerState.Blocked,
            is RollerState.Calibrating,
            -> {
                binding.btDown.isInteractive = false
                binding.btUp.isInteractive = false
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
        // This reads the enabled flag as it stands. On connect, bindState runs before
        // setControlsEnabled(true), so it still reflects the previous setting.
        if (binding.btUp.isEnabled) {
            val resolvedTintColor =
                resolveTintColor(
                    binding.state.context,
                    RollerState.OpenState.FullyOpen(),
                    widget.listId,
                )
            binding.btUp.setColorFilter(resolvedTintColor)
        } else {
            val color =
                binding.btUp.context
                    .getResources()
                    .getColor(R.color.close_state)
            binding.btUp.setColorFilter(color)
        }

        if (binding.btDown.isEnabled) {
            val resolvedTintColor =
                resolveTintColor(
                    binding.state.context,
                    RollerState.OpenState.FullyOpen(),
                    widget.listId,
                )
            binding.btDown.setColorFilter(resolvedTintColor)
        } else {
            val color =
                binding.btUp.context
                    .getResources()
                    .getColor(R.color.close_state)
            // When the down button is disabled, the up button's filter is overwritten with the off
            // color, because FullyClosed maps to widget_state_off.
            val resolvedTintColor =
                resolveTintColor(
                    binding.state.context,
                    RollerState.ClosingState.FullyClosed(),
                    widget.listId,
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
     * The color argument is a color resource id, for example listId. Closed, blocked and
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
        -> ContextCompat.getColor(binding.state.context, R.color.widget_state_off)
        else -> {
            if (color != null) {
                ContextCompat.getColor(context, color)
            } else {
                context.resolveThemeColor(android.R.attr.colorPrimary)
            }
        }
    }

    private fun onWidgetClick(widget: RollerShutterWidget) {
        widget.vibrationRepository.vibrateOnTap()
        // For lockable widgets the sheet opens only through lockHandler. If lockHandler is null,
        // nothing opens.
        if (widget.isLockable) {
            // The lock handler decides when the callback runs
            widget.lockHandler?.invoke { notifyWidgetCallback(widget) }
            return
        }
        notifyWidgetCallback(widget)
    }

    private fun bindDownButtonClicks(widget: RollerShutterWidget) {
        val onClick = { rxCompletable { widget.downClickHandler() } }
        // Replaces stopState with the new subscription so that a later fully-closed, blocked or
        // reset path can dispose it.
        widget.stopState =
            `in`.a_2
                .a(binding.btDown)
                .r { widget.vibrationRepository.vibrateOnClick() }
                .z { checkLock(widget, widget.isLockable) }
                .k(ViewRxBindings.beforeAction(binding.btDown))
                .k(ViewRxBindings.runAction(onClick))
                .k(ViewRxBindings.afterAction(binding.btDown))
                .a0 { }
    }

    private fun bindUpButtonClicks(widget: RollerShutterWidget) {
        val onClick = { rxCompletable { widget.upClickHandler() } }
        widget.lastState =
            `in`.a_2
                .a(binding.btUp)
                .r { widget.vibrationRepository.vibrateOnClick() }
                .z { checkLock(widget, widget.isLockable) }
                .k(ViewRxBindings.beforeAction(binding.btUp))
                .k(ViewRxBindings.runAction(onClick))
                .k(ViewRxBindings.afterAction(binding.btUp))
                .a0 { }
    }

    private fun notifyWidgetCallback(widget: RollerShutterWidget) {
        // This prevents a second details sheet from opening while one is already showing.
        if (!BistableDetailsSheet.isShowing()) {
            // Passes true only for a strictly positive angle.
            widget.showDetailsSheet(widget.values, widget.angle > 0f)
        }
    }
}
