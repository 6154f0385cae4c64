/*
 * Drives an audio remote-control row in the widget list. The model half keeps the selection flag
 * and two labels taken from incoming updates, and a secondary click passes those labels to
 * showBottomSheet. The nested holder expects onConnected before onDisconnected: applyLayout
 * subscribes the primary and secondary click streams and stores their Disposables on the widget,
 * and unbindWidget disposes both and greys the row out.
 */
package app.widget

import androidx.core.content.ContextCompat
import com.jakewharton.rxbinding2.view.RxView
import app.core.ViewRxBindings
import app.core.resolveThemeColor
import app.core.toRow
import app.databinding.WidgetRowBinding
import app.model.ThemeColor
import app.model.WidgetAction
import app.model.WidgetContent
import app.resources.UnicodeIconManager
import app.vibration.VibrationHelper
import app.widget4.WidgetType2
import app.connection.CodedOption
import io.reactivex.Completable
import io.reactivex.Notification
import io.reactivex.disposables.Disposable
import com.velretec.mygrenton.R
import widget.MediaControlWidget as WWCAudioRemoteController

class AudioRemoteControlWidget(
    id: Long,
    private var selected: Boolean,
    val wwc: WWCAudioRemoteController,
    onDialogItemClick: (ComponentWidget, Int) -> Unit,
    val clickHandler: (WidgetAction?, Long?, CodedOption?) -> Completable,
    val locked: Boolean,
    showLockDialog: (suspend () -> Unit) -> Unit,
    val vibrationRepository: VibrationHelper,
    private val fontIconUnicodeResolver: UnicodeIconManager,
    val showBottomSheet: (String, String) -> Unit,
    val colorProvider: ThemeColor?
) : ComponentWidget(audioTypeId, id, selected, showLockDialog = showLockDialog, onDialogItemClick = onDialogItemClick) {

    /**
     * Primary-click subscription. applyLayout sets it only when an INIT action exists whose object
     * name is not EMPTY.
     */
    private var firstDisposable: Disposable? = null
    /**
     * Secondary-click subscription, assigned on every applyLayout call.
     */
    private var secondDisposable: Disposable? = null

    /**
     * Last non-blank primary value. It stays empty until handleAction sees one, and a blank value
     * in an update keeps the old text.
     */
    var firstLabel: String = ""
        private set
    var secondLabel: String = ""
        private set

    override var isEnabled: Boolean
        get() = selected
        set(enabled) {
            selected = enabled
        }

    /**
     * The update's row is cast to the media-control type, so a row of another type throws
     * ClassCastException. The method returns false whether or not a label changed.
     */
    override fun handleAction(update: WidgetContent, value: String): Boolean {
        val row = update.toRow() as WWCAudioRemoteController
        row.primary?.currentValue?.takeIf { it.isNotBlank() }?.let { firstLabel = it }
        row.secondary?.currentValue?.takeIf { it.isNotBlank() }?.let { secondLabel = it }
        return false
    }

    companion object {
        val audioTypeId = WidgetType2.AUDIO_REMOTE_CONTROL.ordinal
        const val AUDIO_SPAN = 8
    }

    class AudioRemoteControlViewHolder(
        private val binding: WidgetRowBinding
    ) : ViewHolder(binding.root) {

        override fun bind(widget: ComponentWidget) {
            bindContent(widget as AudioRemoteControlWidget)
        }

        override fun onConnected(widget: ComponentWidget) {
            applyLayout(widget as AudioRemoteControlWidget)
        }

        override fun onDisconnected(widget: ComponentWidget) {
            unbindWidget(widget as AudioRemoteControlWidget)
        }

        fun bindContent(widget: AudioRemoteControlWidget) {
            binding.apply {
                tvText.text = widget.wwc.widget.label
                widget.fontIconUnicodeResolver.showIcon(ivIcon, widget.wwc.widget.icon)
            }
            super.bind(widget)
        }

        fun applyLayout(widget: AudioRemoteControlWidget) {
            val defaultTextColor = binding.ivIcon.context.getColor(R.color.defaultTextColor)
            // Accent colour comes from the provider's resource when both the provider and its
            // resId are non-null. Otherwise it is the theme's colorPrimary.
            val color = widget.colorProvider?.colorResId?.let {
                ContextCompat.getColor(binding.ivIcon.context, it)
            } ?: binding.ivIcon.context.resolveThemeColor(
                R.attr.colorPrimary
            )

            binding.tvText.setTextColor(defaultTextColor)
            binding.ivIcon.setTint(color)
            binding.ivSecondary.setTint(color)

            // cluActions is indexed by the INIT key's id. If the list is shorter, the primary
            // stream is not wired and clPrimary's enabled state is left as it was.
            widget.wwc.cluActions.getOrNull(WWCAudioRemoteController.MediaKey.INIT.id)
                ?.let { initAction ->
                    if (initAction.objectName != "EMPTY") {
                        val actionPerformer = { createCommand(widget, initAction) }
                        // Each primary click vibrates and is flat-mapped through createEmitter
                        // with the locked flag. It then passes, in order, the debounce transformer
                        // bound to cvWidget, the listener transformer given actionPerformer, and
                        // the clickable transformer bound to cvWidget. Results are discarded.
                        widget.firstDisposable = RxView.clicks(binding.clPrimary)
                            .doOnEach { vibratePrimary(widget, it) }
                            .flatMap { mapToSecondRequestData(widget, it) }
                            .compose(ViewRxBindings.debounceClickTransformer(binding.cvWidget))
                            .compose(ViewRxBindings.listenerTransformer(actionPerformer))
                            .compose(ViewRxBindings.clickableTransformer(binding.cvWidget))
                            .subscribe { ignoreNext(it) }
                    }
                    binding.clPrimary.isEnabled = true
                }
            binding.clSecondary.isEnabled = true
            // Each secondary click triggers a double-click vibration and goes through
            // createEmitter with the locked flag. Every emission opens the bottom sheet with the
            // labels handleAction last stored.
            widget.secondDisposable = RxView.clicks(binding.clSecondary)
                .doOnEach { vibrateSecondary(widget, it) }
                .flatMap { mapToRequestData(widget, it) }
                .subscribe { notifyPressed(widget, it) }
            // Base-class click handling on clPrimary is attached as well as the primary stream.
            subscribeClicks(widget, binding.clPrimary)
        }

        /**
         * Both streams are disposed first so their handlers get no more clicks. Then both click
         * areas are disabled, and the icon, secondary icon and text are tinted with the disabled
         * colour.
         */
        fun unbindWidget(widget: AudioRemoteControlWidget) {
            widget.firstDisposable?.dispose()
            widget.secondDisposable?.dispose()
            setInteractive(false)

            widget.fontIconUnicodeResolver.showIcon(
                binding.ivIcon, widget.wwc.widget.icon
            )

            val disabledColor = ContextCompat.getColor(
                binding.clPrimary.context,
                R.color.widget_bistable_connection_state_disabled_text
            )
            binding.ivIcon.setTint(disabledColor)
            binding.ivSecondary.setTint(disabledColor)
            binding.tvText.setTextColor(disabledColor)
            super.onDisconnected(widget)
        }

        private fun setInteractive(isInteractive: Boolean) {
            binding.clPrimary.apply {
                isClickable = isInteractive
                isEnabled = isInteractive
            }
            binding.clSecondary.apply {
                isClickable = isInteractive
                isEnabled = isInteractive
            }
        }

        private fun createCommand(widget: AudioRemoteControlWidget, action: WidgetAction): Completable {
            return widget.clickHandler.invoke(action, null, null)
        }

        /**
         * The notification is ignored. doOnEach also calls this for terminal events, not only for
         * clicks.
         */
        private fun vibratePrimary(widget: AudioRemoteControlWidget, notification: Notification<*>) {
            widget.vibrationRepository.vibrateClick()
        }

        private fun vibrateSecondary(widget: AudioRemoteControlWidget, notification: Notification<*>) {
            widget.vibrationRepository.vibrateDoubleClick()
        }

        private fun notifyPressed(widget: AudioRemoteControlWidget, unit: Unit) {
            widget.showBottomSheet.invoke(widget.firstLabel, widget.secondLabel)
        }

        private fun ignoreNext(result: Any) = Unit

        private fun mapToRequestData(widget: AudioRemoteControlWidget, click: Any) =
            createEmitter(widget, widget.locked)

        private fun mapToSecondRequestData(widget: AudioRemoteControlWidget, notification: Any) =
            createEmitter(widget, widget.locked)
    }

}
