/*
 * Shows a remote-keypad row with two tappable areas whose look and behaviour follow the connection
 * state. The holder's bind fills in the label and icon. onConnected tints the row, enables both
 * areas and subscribes to their clicks, while onDisconnected disposes those subscriptions,
 * disables the areas and greys the row out. The two Disposable fields live on the widget but only
 * the holder assigns and disposes them, so each connect needs a matching disconnect to release
 * them.
 */
package app.widget

import androidx.core.content.ContextCompat
import com.velretec.mygrenton.R
import com.jakewharton.rxbinding2.view.RxView
import app.core.ViewRxBindings
import app.core.resolveThemeColor
import app.databinding.SwitchRowBinding
import app.model.ThemeColor
import app.model.WidgetAction
import app.model.WidgetContent
import app.vibration.VibrationHelper
import app.widget4.WidgetType2
import widget.RemoteKeypadWidget
import app.connection.CodedOption
import app.resources.UnicodeIconManager
import io.reactivex.Completable
import io.reactivex.disposables.Disposable

class BistableWidget(
    id: Long,
    enabled: Boolean,
    val wwc: RemoteKeypadWidget,
    onDialogItemClick: (ComponentWidget, Int) -> Unit,
    val clickHandler: (WidgetAction?, Long?, CodedOption?) -> Completable,
    val isLocked: Boolean,
    showLockDialog: (suspend () -> Unit) -> Unit,
    val vibrationRepository: VibrationHelper,
    val fontIconUnicodeResolver: UnicodeIconManager,
    val showBottomSheet: () -> Unit,
    val color: ThemeColor?
) : ComponentWidget(TV_REMOTEKEYPAD_ID, id, enabled, showLockDialog = showLockDialog, onDialogItemClick = onDialogItemClick) {

    companion object {
        /**
         * The type id is the enum ordinal, so reordering WidgetType2 changes the id this widget
         * and getTypeId report.
         */
        private val TV_REMOTEKEYPAD_ID = WidgetType2.TV_REMOTE_CONTROL.ordinal

        fun getTypeId(): Int = TV_REMOTEKEYPAD_ID
    }

    override var isEnabled: Boolean = enabled

    private var firstDisposable: Disposable? = null
    private var secondDisposable: Disposable? = null

    /**
     * Ignores both the update and the value and returns true for every input.
     */
    override fun handleAction(update: WidgetContent, value: String) = true

    class BistableViewHolder(private val binding: SwitchRowBinding) : ViewHolder(binding.root) {

        override fun bind(widget: ComponentWidget) {
            bindPresentation(widget as BistableWidget)
        }

        override fun onConnected(widget: ComponentWidget) {
            bindInteraction(widget as BistableWidget)
        }

        override fun onDisconnected(widget: ComponentWidget) {
            resetWidget(widget as BistableWidget)
        }

        /**
         * Disposes both subscriptions first, so no queued click reaches clickHandler or
         * showBottomSheet once the row is inactive. It then redraws the icon and tints both icons
         * and the label with the disabled color before the base class handles the disconnect.
         */
        fun resetWidget(widget: BistableWidget) {
            widget.firstDisposable?.dispose()
            widget.secondDisposable?.dispose()

            setInteractive(false)
            widget.fontIconUnicodeResolver.showIcon(binding.ivIcon, widget.wwc.widget.icon)

            val disableColor: Int = ContextCompat.getColor(binding.clPrimary.context, R.color.widget_bistable_connection_state_disabled_text)
            binding.ivIcon.setTint(disableColor)
            binding.ivSecondIcon.setTint(disableColor)
            binding.tvText.setTextColor(disableColor)

            super.onDisconnected(widget)
        }

        /**
         * Clickability and the enabled state change together for both areas, so neither area can
         * stay tappable on its own.
         */
        private fun setInteractive(isEnabled: Boolean) {
            binding.clPrimary.isClickable = isEnabled
            binding.clSecondary.isClickable = isEnabled

            binding.clPrimary.isEnabled = isEnabled
            binding.clSecondary.isEnabled = isEnabled
        }

        fun bindPresentation(widget: BistableWidget) {
            binding.tvText.setText(widget.wwc.widget.label)
            widget.fontIconUnicodeResolver.showIcon(binding.ivIcon, widget.wwc.widget.icon)

            super.bind(widget)
        }

        fun bindInteraction(widget: BistableWidget) {
            // Sets the label back to the default color, undoing the disabled color that
            // resetWidget applied.
            val defaultTextColor: Int = binding.ivIcon.context.getColor(R.color.defaultTextColor)
            // The widget's ThemeColor wins when it is set; otherwise the theme's colorPrimary
            // attribute is used.
            val iconColor = widget.color?.let { ContextCompat.getColor(binding.ivIcon.context, it.colorResId) }
                ?: binding.ivIcon.context.resolveThemeColor(R.attr.colorPrimary)

            binding.tvText.setTextColor(defaultTextColor)

            setInteractive(true)
            binding.ivIcon.setTint(iconColor)
            binding.ivSecondIcon.setTint(iconColor)

            // getOrNull gives null when the action list is shorter than the INIT index. That case,
            // like an action named "EMPTY", leaves the primary area without a subscription.
            val initAction = widget.wwc.cluActions.getOrNull(RemoteKeypadWidget.RemoteKey.INIT.id)
            if (initAction != null && initAction.objectName != "EMPTY") {
                val action: () -> Completable = { widget.clickHandler(initAction, null, null) }
                widget.apply {
                    // Each click vibrates, goes through createEmitter with the lock flag, and then
                    // passes through the debounce, listener and clickable transformers, with the
                    // listener transformer receiving action. The subscribe body is empty because
                    // all the work happens inside the chain.
                    firstDisposable = RxView.clicks(binding.clPrimary)
                        .doOnNext { vibrationRepository.vibrateClick() }
                        .flatMap { createEmitter(widget, isLocked) }
                        .compose(ViewRxBindings.debounceClickTransformer(binding.cvWidget))
                        .compose(ViewRxBindings.listenerTransformer(action))
                        .compose(ViewRxBindings.clickableTransformer(binding.cvWidget))
                        .subscribe { }
                }
            }

            widget.apply {
                // The secondary area uses the double-click vibration and opens the bottom sheet
                // for each item that createEmitter lets through.
                secondDisposable = RxView.clicks(binding.clSecondary)
                    .doOnNext { vibrationRepository.vibrateDoubleClick() }
                    .flatMap { createEmitter(widget, isLocked) }
                    .subscribe { widget.showBottomSheet() }
            }

            subscribeClicks(widget, binding.clPrimary)
        }
    }
}
