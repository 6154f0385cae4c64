/*
 * Shows a contact sensor's state as a list widget and, when the sensor has a click action, sends
 * that action on tap. handleAction derives a Boolean active flag and an On/Off indication from
 * each update, applying the sensor's reverse setting. The view holder reads both fields to pick
 * colours, the value label and the icon variant. The primary click chain is stored in
 * subscription, reports errors through handleNotification, and is disposed on release or
 * disconnect.
 */
package app.widget

import android.content.Context
import androidx.core.content.ContextCompat
import app.core.ViewRxBindings
import app.core.isAboveThreshold
import app.connection.CodedOption
import app.core.resolveBooleanColor
import app.core.toRow
import app.databinding.WidgetContactSensorBinding
import logging.Logger
import app.model.CluObjectData
import app.model.WidgetAction
import app.model.WidgetContent
import app.resources.UnicodeIconManager
import app.vibration.VibrationHelper
import app.widget4.WidgetType2
import com.velretec.mygrenton.R
import widget.ContactorSensorObject
import widget.ValueWidget as WWCContactorSensor
import app.connection.WidgetState as Indication
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Completable
import io.reactivex.Notification
import io.reactivex.disposables.Disposable
import kotlin.math.abs

class ContactorSensorWidget(
    id: Long,
    val name: String?,
    val text: String,
    private var enabled: Boolean,
    val wwc: WWCContactorSensor,
    onDialogItemClick: (ComponentWidget, Int) -> Unit,
    val clickHandler: (WidgetAction?, Long?, CodedOption?) -> Completable,
    val locked: Boolean,
    showLockDialog: (suspend () -> Unit) -> Unit,
    val vibrationRepository: VibrationHelper,
    val fontIconUnicodeResolver: UnicodeIconManager,
    val colorResId: Int?,
) : ComponentWidget(
    TYPE_ID,
    id,
    enabled,
    onDialogItemClick = onDialogItemClick,
    showLockDialog = showLockDialog,
) {
    /**
     * Only On or Off instances are ever assigned here, so the non-null cast in formatIndication
     * holds.
     */
    private var indication: Indication? = Indication.OnOff.Off()
    var subscription: Disposable? = null
    /**
     * Result of the threshold check after any reversal; it drives the colour and the icon variant.
     */
    var active = false
        private set

    override var isEnabled: Boolean
        get() = enabled
        set(enabled) {
            this.enabled = enabled
        }

    /**
     * Disposes the click chain after the base class has released.
     */
    override fun release() {
        super.release()
        subscription?.dispose()
    }

    /**
     * The value parameter is shadowed by the cast row and is not used. When the sensor object has
     * no current value, indication and active keep their previous values.
     */
    override fun handleAction(update: WidgetContent, value: String): Boolean {
        val value = update.toRow() as WWCContactorSensor

        val clu = value.value
        clu.value?.let {
            indication = computeIndication(it, clu)
        }
        return true
    }

    private fun computeIndication(
        cluValue: CluObjectData,
        clu: ContactorSensorObject,
    ): Indication {
        // a reverse state of about 1 inverts the reported value
        val condition = if (abs((clu.reverseState ?: 0f) - 1f) < 1.0) {
            // Inversion happens for any reverseState strictly between 0 and 2. For example, 1
            // gives |0| < 1 and inverts, and 0.5 gives 0.5 and inverts. Null or 0 gives exactly 1,
            // so the reading is kept as is.
            !isAboveThreshold(cluValue.currentValue)
        } else {
            isAboveThreshold(cluValue.currentValue)
        }
        active = condition
        return if (condition) {
            Indication.OnOff.On()
        } else {
            Indication.OnOff.Off()
        }
    }

    class ContactorSensorViewHolder(private val binding: WidgetContactSensorBinding) :
        ComponentWidget.ViewHolder(binding.root) {

        override fun bind(widget: ComponentWidget) {
            bindNameAndIcon(widget as ContactorSensorWidget)
        }

        override fun onConnected(widget: ComponentWidget) {
            bindConnected(widget as ContactorSensorWidget)
        }

        override fun onDisconnected(widget: ComponentWidget) {
            bindDisconnected(widget as ContactorSensorWidget)
        }

        fun bindNameAndIcon(widget: ContactorSensorWidget) {
            binding.tvFirstLabel.text = widget.text
            widget.fontIconUnicodeResolver.showIcon(binding.ivIconFirst, widget.name)
            super.bind(widget)
        }

        fun bindConnected(widget: ContactorSensorWidget) {
            val secondaryTextColor = binding.tvFirstLabel.context.getColor(R.color.defaultTextColor)
            // The custom colour applies only while active; an inactive sensor uses the default
            // boolean colour.
            val color = if (widget.colorResId != null && widget.active) {
                ContextCompat.getColor(binding.ivIconFirst.context, widget.colorResId)
            } else {
                binding.ivIconFirst.resolveBooleanColor(widget.active)
            }
            binding.tvFirstLabel.setTextColor(secondaryTextColor)
            binding.tvFirstValue.text = formatIndication(widget)
            binding.tvFirstValue.setTextColor(color)
            binding.ivIconFirst.setTint(color)
            widget.fontIconUnicodeResolver.showIconForFlag(binding.ivIconFirst, widget.name.orEmpty(), widget.active)
            // Without an actionClick, the button state and any existing subscription are left
            // unchanged.
            widget.wwc.value.actionClick?.let { action ->
                if (action.objectName.equals("EMPTY")) {
                    widget.subscription?.dispose()
                    setButtonEnabled(false)
                } else {
                    setButtonEnabled(true)
                    val primaryClick = { widget.clickHandler(action, null, null) }
                    // The debounce and clickable transformers act on clPrimary itself. Each
                    // emission is cast to Notification and handed to handleNotification.
                    widget.subscription = RxView.clicks(binding.clPrimary)
                        .doOnEach { widget.vibrationRepository.vibrateClick() }
                        .concatMap { createEmitter(widget, widget.locked) }
                        .compose(ViewRxBindings.debounceClickTransformer(binding.clPrimary))
                        .compose(ViewRxBindings.listenerTransformer(primaryClick))
                        .compose(ViewRxBindings.clickableTransformer(binding.clPrimary))
                        .subscribe { handleNotification(widget, it as Notification<*>) }
                }
            }
            subscribeClicks(widget, binding.clPrimary)
        }

        /**
         * The texts and the icon take the disabled colour and the value shows "--"; the label text
         * itself is not changed.
         */
        fun bindDisconnected(widget: ContactorSensorWidget) {
            widget.subscription?.dispose()
            setButtonEnabled(false)
            val iconColor = ContextCompat.getColor(binding.clPrimary.context, R.color.widget_bistable_connection_state_disabled_text)
            binding.tvFirstValue.text = "--"
            binding.tvFirstLabel.setTextColor(iconColor)
            binding.tvFirstValue.setTextColor(iconColor)
            binding.ivIconFirst.setTint(iconColor)
        }

        private fun handleNotification(
            widget: ContactorSensorWidget,
            notification: Notification<*>
        ) {
            // Only errors are forwarded to the widget's error handler. Results and completion are
            // just logged.
            if (notification.isOnError) {
                Logger.info(notification.toString())
                // RxJava's getError is non-null for an error notification, so the !! holds. action
                // is invoked only when it is set.
                widget.action?.invoke(notification.error!!)
                return
            }
            Logger.debug(notification.toString())
        }

        private fun setButtonEnabled(enabled: Boolean) {
            binding.clPrimaryContent.isEnabled = enabled
        }

        private fun formatIndication(widget: ContactorSensorWidget): String {
            val indication = widget.indication as Indication
            val labels = resolveLabels(indication, binding.tvFirstValue.context, widget.wwc.value)
            return WidgetStateLabels.pickLabel(indication, labels)
        }

        /**
         * Uses the sensor's own labels when it has a current value,
         * otherwise the labels of the given indication.
         */
        private fun resolveLabels(
            indication: Indication?,
            context: Context,
            sensor: ContactorSensorObject?
        ): Array<String> {
            // The labels are the on and off indications and the offline label. They are used only
            // when both the on and the off indication are set.
            return sensor?.takeIf {
                // Both custom labels are needed. If either is missing, the indication's own labels
                // are used, or Off's labels when the indication is null. The custom array holds
                // on, off, then the first Offline label.
                sensor.onIndication != null && sensor.offIndication != null
            }?.let {
                arrayOf(
                    sensor.onIndication!!,
                    sensor.offIndication!!,
                    Indication.OnOff.Offline().getLabels(context).first(),
                )
            } ?: indication?.getLabels(context) ?: Indication.OnOff.Off().getLabels(context)
        }
    }

    companion object {
        /**
         * Uses the enum ordinal, so reordering WidgetType2 changes this id.
         */
        val TYPE_ID = WidgetType2.CONTACT_SENSOR.ordinal
    }
}
