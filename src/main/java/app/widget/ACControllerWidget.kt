/*
 * Shows an air-conditioner as a list widget that switches the unit on or off and opens a full
 * controller screen. handleAction turns each content update into three stored fields (value,
 * temperatureText, indication), and the view holder reads only those fields when it binds. When
 * connected, bindWidget colours the views from the indication and wires a primary click that sends
 * the command opposite to the current on state. When disconnected, bindDisabled greys the views
 * out. Click chains live in the widget's two Disposable fields, and the bind paths dispose the old
 * chain before storing a new one.
 */
package app.widget

import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import app.core.ViewRxBindings
import app.core.isAboveThreshold
import app.core.resolveColor
import app.core.toRow
import app.databinding.ThermostatWidgetBinding
import app.model.ThemeColor
import app.model.UnitType
import app.model.WidgetAction
import app.model.WidgetContent
import app.resources.UnicodeIconManager
import app.vibration.VibrationHelper
import com.velretec.mygrenton.R
import widget.AcWidget as WWCACRemoteControl
import app.connection.WidgetState as Indication
import com.velretec.mygrenton.view.briribex.page.ac_controller.ACControllerActivity
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import java.util.Locale

/**
 * Holds the last state read from an AC update; the nested view holder renders it and sends on/off
 * actions through clickHandler, which returns a Completable for each action.
 */
class ACControllerWidget(
    id: Long,
    private var enabled: Boolean,
    val wwc: WWCACRemoteControl,
    onDialogItemClick: (ComponentWidget, Int) -> Unit,
    val clickHandler: (WidgetAction) -> Completable,
    val locked: Boolean,
    showLockDialog: (suspend () -> Unit) -> Unit,
    val vibrationRepository: VibrationHelper,
    val fontIconUnicodeResolver: UnicodeIconManager,
    val theme: ThemeColor?,
) : ComponentWidget(
    position = TYPE_ID,
    widgetId = id,
    enabled = enabled,
    onDialogItemClick = onDialogItemClick,
    showLockDialog = showLockDialog,
) {
    /**
     * Raw status value: "0" marks a disconnected device in both bind paths, and any other value
     * counts as connected. It starts at "1", so a widget that has had no update yet binds as
     * connected.
     */
    private var value: String = "1"
    /**
     * The placeholder "--" is shown as it is rather than being passed through the temperature
     * pattern.
     */
    private var temperatureText: String = "--"
    /**
     * OnState makes the next primary click send the off action; any other state, including indexed
     * ones, makes it send the on action.
     */
    private var indication: Indication.Binary = Indication.Binary.OffState()
    private var subscription: Disposable? = null
    private var secondarySubscription: Disposable? = null

    /**
     * Reads and writes the private enabled field passed to the constructor.
     */
    override var isEnabled: Boolean
        get() = enabled
        set(enabled) {
            this.enabled = enabled
        }

    /**
     * The cast throws ClassCastException for content of another type, and the value argument is
     * not used. Status, state and mode go to applyState, the ambient temperature is kept for
     * display, and the update is always reported as handled.
     */
    override fun handleAction(update: WidgetContent, value: String): Boolean {
        val newValue = update.toRow() as WWCACRemoteControl
        applyState(newValue.acComponent.status.currentValue, newValue.acComponent.state.currentValue, newValue.acComponent.mode.currentValue)
        temperatureText = newValue.acComponent.ambientTemp.currentValue
        return true
    }

    /**
     * Receives status, state and mode from handleAction in that order. The second argument decides
     * on or off through isAboveThreshold, and the third picks the indication. For example, when
     * isAboveThreshold(state) is true, mode "2" gives fromIndex(2) and mode "" or "nil" gives
     * OnState; when it is false, the result is OffState whatever the mode.
     */
    private fun applyState(newValue: String, temperature: String, indicationText: String) {
        val condition = isAboveThreshold(temperature)
        value = newValue
        indication = if (condition) {
            if (indicationText.isNotBlank() && indicationText != "nil") {
                // A mode that is not blank, not "nil" and not an integer makes toInt throw
                // NumberFormatException.
                Indication.Binary.fromIndex(indicationText.toInt())
            } else {
                Indication.Binary.OnState()
            }
        } else {
            Indication.Binary.OffState()
        }
    }

    /**
     * bind, onConnected and onDisconnected route to bindNameAndIcon, bindWidget and bindDisabled
     * respectively.
     */
    class ACControllerViewHolder(private val binding: ThermostatWidgetBinding) : ComponentWidget.ViewHolder(binding.root) {
        fun bindWidget(widget: ACControllerWidget) {
            // "0" is reported when the device itself is disconnected
            val connected = widget.value != "0"
            if (connected) {
                val textColor = binding.ivIcon.context.getColor(R.color.defaultTextColor)
                binding.tvName.setTextColor(textColor)
                updateColors(widget)
                if (widget.temperatureText == "--") {
                    binding.tvSecondary.text = "--"
                } else {
                    // Locale.US fixes the decimal separator to a dot. A temperature text that does
                    // not parse as a number passes null to the pattern.
                    binding.tvSecondary.text = String.format(
                        Locale.US,
                        binding.root.context.getString(R.string.temperature_pattern),
                        widget.temperatureText.toFloatOrNull(),
                        UnitType.DEGREE.value,
                    )
                }

                val commandDescription = if (widget.indication is Indication.Binary.OnState) {
                    findOffAction(widget)
                } else {
                    findOnAction(widget)
                }

                // With no action at the command id, the previous primary subscription stays in
                // place and this branch does not touch clPrimary's enabled state.
                if (commandDescription != null) {
                    val primaryClick = { widget.clickHandler(commandDescription) }
                    // Disposing first keeps a single click chain on clPrimary across rebinds.
                    widget.subscription?.dispose()
                    // Each click vibrates, passes through createEmitter with the lock flag and is
                    // then debounced. The listener transformer runs primaryClick, and the
                    // clickable transformer acts on the container.
                    widget.subscription = RxView.clicks(binding.clPrimary)
                        .doOnEach { widget.vibrationRepository.vibrateClick() }
                        .concatMap { createEmitter(widget, widget.locked) }
                        .compose(ViewRxBindings.debounceClickTransformer(binding.container))
                        .compose(ViewRxBindings.listenerTransformer(primaryClick))
                        .compose(ViewRxBindings.clickableTransformer(binding.container))
                        .subscribe { }
                    binding.clPrimary.isEnabled = true
                }
                subscribeClicks(widget, binding.clPrimary)
            } else {
                // Device reports "0": the primary area is disabled, while the secondary area stays
                // usable for opening the controller screen.
                widget.subscription?.dispose()
                setButtonsEnabled(primary = false, secondary = true)
                widget.fontIconUnicodeResolver.showIcon(binding.ivIcon, widget.wwc.widget.icon)
                // The Off-state colour is applied to the name, temperature and state texts.
                val iconColor = binding.ivIcon.resolveColor(Indication.OnOff.Off())
                binding.tvSecondary.text = "-°"
                binding.tvState.setText(R.string.disconnected)
                setTextColors(iconColor)
            }
            // This runs in both branches, so the controller screen can be opened whether or not
            // the device reports "0".
            binding.ltSecondary.isEnabled = true
            bindSecondaryClicks(widget)
        }

        /**
         * Drops the primary chain. The secondary area is enabled and bound only when value is "0";
         * otherwise it is disabled and the texts show placeholders.
         */
        fun bindDisabled(widget: ACControllerWidget) {
            widget.subscription?.dispose()
            val disconnected = widget.value == "0"
            setButtonsEnabled(primary = false, secondary = disconnected)
            if (!disconnected) {
                binding.tvSecondary.text = "--"
                binding.tvState.text = "-"
            } else {
                binding.tvState.setText(R.string.disconnected)
                binding.tvSecondary.text = "-°"
                bindSecondaryClicks(widget)
            }
            widget.fontIconUnicodeResolver.showIcon(binding.ivIcon, widget.wwc.widget.icon)
            val iconColor = ContextCompat.getColor(binding.clPrimary.context, R.color.widget_bistable_connection_state_disabled_text)
            binding.ivIcon.setTint(iconColor)
            setTextColors(iconColor)
        }

        /**
         * Opens the AC controller screen when the secondary area is clicked.
         */
        private fun bindSecondaryClicks(widget: ACControllerWidget) {
            // The intent is built at click time from the widget's label and id, and themeResId is
            // added only when a theme is set.
            val secondaryClick = {
                val context = itemView.context
                val intent = Intent(context, ACControllerActivity::class.java)
                intent.putExtra("widgetId", widget.widgetId)
                intent.putExtra("ARG_WIDGET_NAME", widget.wwc.widget.label)
                widget.theme?.let {
                    intent.putExtra("themeResId", it.resId)
                }
                context.startActivity(intent)
            }
            // Replaces any earlier chain. There is no debounce here, so each click that passes
            // createEmitter starts the activity.
            widget.secondarySubscription?.dispose()
            widget.secondarySubscription = RxView.clicks(binding.ltSecondary)
                .doOnEach { widget.vibrationRepository.vibrateDoubleClick() }
                .concatMap { createEmitter(widget, widget.locked) }
                .subscribe { secondaryClick() }
        }

        private fun updateColors(widget: ACControllerWidget) {
            // The theme colour replaces only indications whose colour attribute is colorPrimary;
            // all others keep the colour resolved from their state.
            val color = if (widget.theme != null && widget.indication.color == android.R.attr.colorPrimary) {
                ContextCompat.getColor(binding.tvSecondary.context, widget.theme.colorResId)
            } else {
                binding.tvSecondary.resolveColor(widget.indication)
            }

            binding.tvSecondary.setTextColor(color)
            binding.tvState.setTextColor(color)
            binding.tvState.text = WidgetStateLabels.describeState(binding.tvState.context, widget.indication)
            binding.ivIcon.setTint(color)
            // The icon flag is true only for OnState, so indexed and off states both pass false.
            widget.fontIconUnicodeResolver.showIconForFlag(
                binding.ivIcon,
                widget.wwc.widget.icon,
                widget.indication is Indication.Binary.OnState,
            )
        }

        private fun setButtonsEnabled(primary: Boolean, secondary: Boolean) {
            binding.clPrimary.run {
                isClickable = primary
                isEnabled = primary
            }
            binding.ltSecondary.run {
                isClickable = secondary
                isEnabled = secondary
            }
        }

        private fun setTextColors(color: Int) {
            binding.tvName.setTextColor(color)
            binding.tvSecondary.setTextColor(color)
            binding.tvState.setTextColor(color)
        }

        /**
         * getOrNull returns null when cluActions has no entry at the command id, and bindWidget
         * then wires no primary click.
         */
        private fun findOnAction(widget: ACControllerWidget) = widget.wwc.cluActions.getOrNull(WWCACRemoteControl.AcCommand.ON.id)
        private fun findOffAction(widget: ACControllerWidget) = widget.wwc.cluActions.getOrNull(WWCACRemoteControl.AcCommand.OFF.id)

        override fun bind(widget: ComponentWidget) {
            bindNameAndIcon(widget as ACControllerWidget)
        }

        override fun onConnected(widget: ComponentWidget) {
            bindWidget(widget as ACControllerWidget)
        }

        override fun onDisconnected(widget: ComponentWidget) {
            bindDisabled(widget as ACControllerWidget)
        }

        fun bindNameAndIcon(widget: ACControllerWidget) {
            binding.tvName.text = widget.wwc.widget.label
            widget.fontIconUnicodeResolver.showIconForFlag(binding.ivIcon, widget.wwc.widget.icon, true)
            // The running indicator is always hidden for this widget.
            binding.ivThermoRunning.visibility = View.GONE
            super.bind(widget)
        }
    }

    companion object {
        val TYPE_ID = 666
    }
}
