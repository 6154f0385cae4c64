package app.widget

import timber.log.Timber

import android.content.Context

import com.velretec.mygrenton.R

import app.databinding.RollerShutterWidgetBinding

import io.reactivex.Notification

import control.Symbol

import ns.p_2

import app.core.ViewRxBindings
import util.resolveThemeColor

class WidgetViewHolder(private val binding: RollerShutterWidgetBinding) :
    ComponentWidget.ViewHolder<RollerShutterComponent>(
        binding.root
    ) {

    override fun bind(widget: RollerShutterComponent) {
        val item = widget.primaryComponent
        binding.name.text = item.disposables
        super.bind(widget)
    }

    override fun onConnected(widget: RollerShutterComponent) {
        val color = binding.name.context.getColor(R.color.defaultTextColor)
        binding.name.setTextColor(color)
        bindState(widget)
        setButtonsEnabled(true)
        val onConfirm = widget.onConfirm
        if (onConfirm != null) {
            val primaryAction = { onConfirm(widget.primaryComponent.id) }
            // Click handlers are wired only when onConfirm is set; without it the card has no
            // primary, secondary, up or down handling, though bindViewActions below still runs.
            widget.primarySheet =
                `in`.a_2.a(binding.clPrimary).r { widget.clickFeedback.onPrimaryClick() }
                    .f0(jq.a_2.a()).z { validateClick(widget, widget.clickSettings) }.k(
                        ViewRxBindings.debounceClickTransformer(
                            binding.clPrimary
                        )
                    ).k(ViewRxBindings.listenerTransformer(primaryAction)).k(
                        ViewRxBindings.clickableTransformer(binding.clPrimary)
                    )
                    .a0 { result ->
                        val notification = result as Notification<*>
                        // An error notification is passed to onError when one is set; either way
                        // the notification text is handed on.
                        if (notification.e()) {
                            Timber.d(notification.toString())
                            widget.onError?.invoke(notification.d())
                        } else {
                            Timber.d(notification.toString())
                        }
                    }
            val secondaryClick = {
                widget.openDetails(widget.detailItems ?: emptyList())
            }
            widget.secondarySheet =
                `in`.a_2.a(binding.secondary).r { widget.clickFeedback.onSecondaryClick() }
                    .f0(jq.a_2.a()).z { validateClick(widget, widget.clickSettings) }
                    .a0 { secondaryClick() }
            // The up button sends the id of otherComponents[0] and the down button the id of
            // otherComponents[1], so otherComponents needs at least two entries. The index is read
            // when the button is clicked, not when it is bound.
            val upAction = { onConfirm(widget.otherComponents[0].id) }
            widget.upButtonDisposable =
                `in`.a_2.a(binding.btUp).r { widget.clickFeedback.onPrimaryClick() }
                    .f0(jq.a_2.a()).z { validateClick(widget, widget.clickSettings) }.k(
                        ViewRxBindings.debounceClickTransformer(
                            binding.btUp
                        )
                    ).k(ViewRxBindings.listenerTransformer(upAction)).k(
                        ViewRxBindings.clickableTransformer(binding.btUp)
                    )
                    .a0 { result ->
                        val notification = result as Notification<*>
                        if (notification.e()) {
                            Timber.d(notification.toString())
                            widget.onError?.invoke(notification.d())
                        } else {
                            Timber.d(notification.toString())
                        }
                    }
            val downAction = { onConfirm(widget.otherComponents[1].id) }
            widget.downButtonDisposable =
                `in`.a_2.a(binding.btDown).r { widget.clickFeedback.onPrimaryClick() }
                    .f0(jq.a_2.a()).z { validateClick(widget, widget.clickSettings) }.k(
                        ViewRxBindings.debounceClickTransformer(
                            binding.btDown
                        )
                    ).k(ViewRxBindings.listenerTransformer(downAction)).k(
                        ViewRxBindings.clickableTransformer(binding.btDown)
                    )
                    .a0 { result ->
                        val notification = result as Notification<*>
                        if (notification.e()) {
                            Timber.d(notification.toString())
                            widget.onError?.invoke(notification.d())
                        } else {
                            Timber.d(notification.toString())
                        }
                    }
        }
        // Runs whether or not onConfirm is set.
        bindViewActions(widget, binding.cvWidget)
        bindViewActions(widget, binding.clPrimary)
    }

    override fun onDisconnected(widget: RollerShutterComponent) {
        // Only the primary and secondary subscriptions are disposed here.
        widget.primarySheet?.dispose()
        widget.secondarySheet?.dispose()
        setButtonsEnabled(false)
        widget.fontIconResolver.showIconForState(
            binding.ivIcon,
            widget.primaryComponent.state,
            Symbol.State.MIDDLE
        )
        val color =
            e4.b_2.c(binding.clPrimary.context, R.color.widget_bistable_connection_state_disabled_text)
        binding.name.setTextColor(color)
        binding.ivIcon.setTint(color)
        k4.a_2.n(binding.btDown.drawable, color)
        k4.a_2.n(binding.btUp.drawable, color)

        binding.settingsIcon.setTint(color)
        binding.btDown.setColorFilter(color)
        binding.btUp.setColorFilter(color)
        // Clears the state text so a disconnected widget shows no position.
        binding.state.text = ""
    }

    private fun updateButtonStates(widget: RollerShutterComponent) {
        // A button shows the stop icon while the shutter moves in its direction
        binding.btUp.apply {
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

        // Both enabled branches pass FullyOpen, so resolveColor takes its position branch and uses
        // selectedIndex or the theme's colorPrimary.
        if (binding.btUp.isEnabled) {
            val color = resolveColor(
                binding.state.context,
                RollerState.OpenState.FullyOpen(),
                widget.selectedIndex
            )
            k4.a_2.n(binding.btUp.drawable, color)
            binding.btUp.setColorFilter(color)
        } else {
            val color = binding.btUp.context.resources.getColor(R.color.close_state)
            k4.a_2.n(binding.btUp.drawable, color)
            binding.btUp.setColorFilter(color)
        }
        if (binding.btDown.isEnabled) {
            val color = resolveColor(
                binding.state.context,
                RollerState.OpenState.FullyOpen(),
                widget.selectedIndex
            )
            k4.a_2.n(binding.btDown.drawable, color)
            binding.btDown.setColorFilter(color)
        } else {
            // This branch also repaints the up button with the FullyClosed color, replacing the
            // tint set for it above.
            val red = binding.btUp.context.resources.getColor(R.color.close_state)
            val green = resolveColor(
                binding.state.context,
                RollerState.ClosingState.FullyClosed(),
                widget.selectedIndex
            )
            k4.a_2.n(binding.btDown.drawable, red)
            k4.a_2.n(binding.btUp.drawable, green)
            binding.btDown.setColorFilter(red)
            binding.btUp.setColorFilter(green)
        }
    }

    private fun resolveColor(
        context: Context,
        state: RollerState,
        position: Int?
    ): Int {
        // Only FullyClosed gets the fixed off color. Every other state takes its color from
        // position, and a null position falls back to the theme's colorPrimary.
        return when (state) {
            is RollerState.ClosingState.FullyClosed -> e4.b_2.c(
                binding.state.context,
                R.color.widget_state_off
            )

            else -> {
                // This return leaves resolveColor directly, so the elvis branch runs only when
                // position is null.
                position?.let {
                    return e4.b_2.c(
                        context,
                        position
                    )
                } ?: return resolveThemeColor(context, android.R.attr.colorPrimary)
            }
        }
    }

    private fun bindIdleState(widget: RollerShutterComponent) {
        val stateText = widget.lastState.text
        widget.fontIconResolver.showIconForState(
            binding.ivIcon,
            widget.primaryComponent.state,
            Symbol.State.MIDDLE
        )
        binding.state.text =
            binding.state.context.getString(stateText, widget.wholeValue)
    }

    private fun bindBusyState(widget: RollerShutterComponent) {
        val stateText = widget.lastState.text
        widget.fontIconResolver.showIconForState(
            binding.ivIcon,
            widget.primaryComponent.state,
            Symbol.State.MIDDLE
        )
        binding.state.text =
            binding.state.context.getString(stateText, widget.wholeValue)
    }

    private fun bindState(widget: RollerShutterComponent) {
        // Closing and Opening set their text and the MIDDLE icon here. All other states,
        // StoppedPercentage included, go through bindStatusText.
        when (widget.lastState) {
            is RollerState.ClosingState.Closing -> bindIdleState(widget)
            is RollerState.OpenState.Opening -> bindBusyState(widget)
            is RollerState.StoppedState.StoppedPercentage -> {
                bindStatusText(widget)
            }

            else -> bindStatusText(widget)
        }
        // The button states are set before the shared color below is applied to the state text,
        // the icon and the settings icon.
        updateButtonStates(widget)
        val color =
            resolveColor(
                binding.state.context,
                widget.lastState,
                widget.selectedIndex
            )
        binding.state.setTextColor(color)
        binding.ivIcon.setTint(color)
        binding.settingsIcon.setTint(color)
    }

    /**
     * Only the two end states get the ON or OFF icon, with lowercased text passed through p_2.p.
     * Every other state shows MIDDLE with the formatted text as is.
     */
    private fun bindStatusText(widget: RollerShutterComponent) {
        val state = widget.otherComponents
        when (widget.lastState) {
            is RollerState.ClosingState.FullyClosed -> {
                val closing =
                    binding.state.context.getString(widget.lastState.text, widget.wholeValue)
                binding.state.text = p_2.p(closing.toLowerCase())
                widget.fontIconResolver.showIconForState(
                    binding.ivIcon,
                    widget.primaryComponent.state,
                    Symbol.State.OFF
                )
            }

            is RollerState.OpenState.FullyOpen -> {
                val open =
                    binding.state.context.getString(widget.lastState.text, widget.wholeValue)
                binding.state.text = p_2.p(open.toLowerCase())
                widget.fontIconResolver.showIconForState(
                    binding.ivIcon,
                    widget.primaryComponent.state,
                    Symbol.State.ON
                )
            }

            else -> {
                binding.state.text =
                    binding.state.context.getString(widget.lastState.text, widget.wholeValue)
                widget.fontIconResolver.showIconForState(
                    binding.ivIcon,
                    widget.primaryComponent.state,
                    Symbol.State.MIDDLE
                )
            }
        }
    }

    /**
     * Only the card and the secondary view are changed here. The enabled state of the up and down
     * buttons is set only by updateButtonStates.
     */
    private fun setButtonsEnabled(enabled: Boolean) {
        binding.secondary.isClickable = enabled
        binding.cvWidget.isClickable = enabled

        binding.cvWidget.isEnabled = enabled
        binding.secondary.isEnabled = enabled
    }
}
