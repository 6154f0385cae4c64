/*
 * Shows two contact-sensor readings side by side in one list row, each with its own icon, label,
 * value text and click action. handleAction turns each incoming reading into an On/Off state and a
 * flag, which are stored on the widget. The view holder reads those fields when the connection
 * comes up, colours each side, and wires its clicks into a debounced Rx pipeline that calls
 * clickHandler. The two click subscriptions are kept on the widget so that both release and the
 * holder's resetView can dispose them. bind sets only icons and labels, onConnected fills values
 * and clicks, and onDisconnected greys everything out.
 */
package app.widget

import com.jakewharton.rxbinding2.view.RxView
import timber.log.Timber

import android.content.Context
import androidx.core.content.ContextCompat
import app.connection.WidgetState
import app.core.ViewRxBindings
import app.core.isAboveThreshold
import app.connection.CodedOption
import io.reactivex.Completable
import app.core.resolveBooleanColor
import app.core.toRow
import app.databinding.WidgetDoubleContactSensorBinding
import app.model.WidgetAction
import app.model.WidgetContent
import app.resources.UnicodeIconManager
import app.vibration.VibrationHelper
import app.widget4.WidgetType2
import com.velretec.mygrenton.R
import widget.ContactorSensorComponent
import widget.DualComponentWidget as WWCContactorSensorDouble
import io.reactivex.Notification
import io.reactivex.disposables.Disposable
import kotlin.math.abs

class ContactSensorDoubleWidget(
    position: Long,
    val firstWCC: ContactorSensorComponent,
    val secondWCC: ContactorSensorComponent,
    enabled: Boolean,
    onDialogItemClick: (ComponentWidget, Int) -> Unit,
    val clickHandler: (WidgetAction?, Long?, CodedOption?) -> Completable,
    val lockFirst: Boolean,
    val lockSecond: Boolean,
    showLockDialog: (suspend () -> Unit) -> Unit,
    val vibrationRepository: VibrationHelper,
    val fontIconUnicodeResolver: UnicodeIconManager,
    val colorRes: Int?
) :
    ComponentWidget(WIDGET_TYPE, position, enabled, showLockDialog = showLockDialog, onDialogItemClick = onDialogItemClick) {

    /**
     * Both start as Off and change only when handleAction receives a non-null reading for that
     * side, so a side with no reading yet shows Off.
     */
    private var firstText: WidgetState = WidgetState.OnOff.Off()
    private var secondText: WidgetState = WidgetState.OnOff.Off()

    /**
     * Set from isOutOfRange in handleAction; true makes the side's state On and lets colorRes or
     * the true-colour of resolveBooleanColor apply in bindWidget.
     */
    private var firstInvalid: Boolean = false
    private var secondInvalid: Boolean = false

    /**
     * Backs the isEnabled override; it starts from the constructor argument and, being private,
     * changes only through that setter.
     */
    private var enabled: Boolean = enabled

    /**
     * Hold the live click pipelines built in bindWidget, one per side, until release or resetView
     * disposes them.
     */
    var firstSubscription: Disposable? = null
    var secondSubscription: Disposable? = null

    override var isEnabled: Boolean
        get() {
            return this.enabled
        }
        set(enabled) {
            this.enabled = enabled
        }

    /**
     * Disposes both click pipelines after the base release, so clicks on a released widget stop
     * reaching clickHandler.
     */
    override fun release() {
        super.release()
        firstSubscription?.dispose()
        secondSubscription?.dispose()
    }

    /**
     * reverseState, taken as 0 when null, decides whether the threshold result is inverted. A
     * value strictly between 0 and 2 inverts it, for example 1 gives |1 − 1| = 0 < 1. Null or 0
     * gives |0 − 1| = 1, which is not below 1, so the plain threshold result is returned.
     */
    private fun isOutOfRange(component: ContactorSensorComponent): Boolean {
        return if (abs((component.reverseState ?: 0F) - 1F) < 1) {
            !isAboveThreshold(component.value.value?.currentValue)
        } else {
            isAboveThreshold(component.value.value?.currentValue)
        }
    }

    /**
     * Assumes the update converts to the dual component row, since the cast throws otherwise. A
     * side whose reading is null keeps its previous state and flag, so an update carrying only one
     * side changes only that side. The update is always reported as handled.
     */
    override fun handleAction(update: WidgetContent, value: String): Boolean {
        val dualContent = update.toRow() as WWCContactorSensorDouble
        if (dualContent.componentLeft.value.value != null) {
            firstInvalid = isOutOfRange(dualContent.componentLeft)
            firstText = createValueFormat(firstInvalid, firstWCC)
        }
        if (dualContent.componentRight.value.value != null) {
            secondInvalid = isOutOfRange(dualContent.componentRight)
            secondText = createValueFormat(secondInvalid, secondWCC)
        }
        return true
    }

    /**
     * Maps the flag directly: true gives On and false gives Off.
     */
    private fun createValueFormat(active: Boolean, component: ContactorSensorComponent): WidgetState {
        return if (active) WidgetState.OnOff.On() else WidgetState.OnOff.Off()
    }

    companion object {
        /**
         * Taken from the enum ordinal, so reordering the WidgetType2 entries changes this value.
         */
        private val WIDGET_TYPE = WidgetType2.CONTACT_SENSOR_DOUBLE.ordinal

        fun getWidgetType() = WIDGET_TYPE
    }

    class ContactSensorDoubleViewHolder(private val binding: WidgetDoubleContactSensorBinding) :
        ViewHolder(binding.root) {

        /**
         * bind, onConnected and onDisconnected all cast the widget, so this holder works only with
         * ContactSensorDoubleWidget instances.
         */
        override fun bind(widget: ComponentWidget) {
            widget as ContactSensorDoubleWidget
            bindIconsAndLabels(widget)
        }

        override fun onConnected(widget: ComponentWidget) {
            widget as ContactSensorDoubleWidget
            bindWidget(widget)
        }

        override fun onDisconnected(widget: ComponentWidget) {
            widget as ContactSensorDoubleWidget
            resetView(widget)
        }

        /**
         * Disposes both click pipelines, disables both content areas, and shows "--" in the
         * disabled colour on both sides; the next onConnected rebuilds everything through
         * bindWidget.
         */
        fun resetView(widget: ContactSensorDoubleWidget) {
            widget.firstSubscription?.dispose()
            widget.secondSubscription?.dispose()

            setButtonsEnabled(false)

            val disabledColor =
                itemView.context.resources.getColor(R.color.widget_bistable_connection_state_disabled_text)

            binding.ivIconFirst.setTint(disabledColor)
            binding.ivIconSecond.setTint(disabledColor)
            binding.tvFirstLabel.setTextColor(disabledColor)
            binding.tvFirstValue.text = "--"
            binding.tvFirstValue.setTextColor(disabledColor)
            binding.tvSecondValue.text = "--"
            binding.tvSecondValue.setTextColor(disabledColor)
            binding.tvSecondLabel.setTextColor(disabledColor)
        }

        private fun setButtonsEnabled(enabled: Boolean) {
            binding.clPrimaryContent.isEnabled = enabled
            binding.clPrimarySecondContent.isEnabled = enabled
        }

        /**
         * Reads the state fields that handleAction stored, so texts, colours and icons reflect the
         * last non-null reading of each side.
         */
        fun bindWidget(widget: ContactSensorDoubleWidget) {
            widget.fontIconUnicodeResolver.showIcon(binding.ivIconFirst, widget.firstWCC.icon ?: "")
            widget.fontIconUnicodeResolver.showIcon(
                binding.ivIconSecond,
                widget.secondWCC.icon ?: ""
            )

            val defaultColor =
                binding.tvFirstValue.context.getColor(R.color.defaultTextColor)

            // colorRes replaces the colour only when the side's flag is true; with a false flag,
            // or with no colorRes, resolveBooleanColor picks the colour from the flag.
            val firstInColor =
                if (widget.colorRes != null && widget.firstInvalid) ContextCompat.getColor(
                    binding.ivIconFirst.context,
                    widget.colorRes
                ) else binding.ivIconFirst.resolveBooleanColor(widget.firstInvalid)
            val secondInColor =
                if (widget.colorRes != null && widget.secondInvalid) ContextCompat.getColor(
                    binding.ivIconFirst.context,
                    widget.colorRes
                ) else binding.ivIconFirst.resolveBooleanColor(widget.secondInvalid)

            binding.tvFirstLabel.setTextColor(defaultColor)

            binding.tvFirstValue.setTextColor(firstInColor)
            binding.tvFirstValue.text = formatValue(widget.firstText, widget.firstWCC)

            widget.fontIconUnicodeResolver.showIconForFlag(
                binding.ivIconFirst,
                widget.firstWCC.icon ?: "",
                widget.firstInvalid
            )

            binding.ivIconFirst.setTint(firstInColor)

            binding.tvSecondLabel.setTextColor(defaultColor)

            binding.tvSecondValue.setTextColor(secondInColor)
            binding.tvSecondValue.text = formatValue(widget.secondText, widget.secondWCC)

            widget.fontIconUnicodeResolver.showIconForFlag(
                binding.ivIconSecond,
                widget.secondWCC.icon ?: "",
                widget.secondInvalid
            )

            binding.ivIconSecond.setTint(secondInColor)

            // A null actionClick leaves this area's enabled state untouched and builds no
            // pipeline; the object name EMPTY disables the area and also builds no pipeline.
            val firstButton = widget.firstWCC.value.actionClick

            firstButton?.let {
                if (it.objectName == "EMPTY") {
                    binding.clPrimaryContent.isEnabled = false
                } else {
                    binding.clPrimaryContent.isEnabled = true
                    val action = {
                        widget.clickHandler.invoke(it, null, null)
                    }
                    // Each click notification vibrates first, then passes through createEmitter
                    // with this side's lock flag, then through the debounce, listener and
                    // clickable transformers. The listener runs action, which calls clickHandler
                    // with the click action and two nulls.
                    val subscription =
                        RxView.clicks(binding.clPrimaryFirst)
                            .doOnEach {
                                widget.vibrationRepository.vibrateClick()
                            }
                            .flatMap {
                                createEmitter(widget, widget.lockFirst)
                            }
                            .compose(ViewRxBindings.debounceClickTransformer(binding.clPrimaryFirst))
                            .compose(ViewRxBindings.listenerTransformer(action))
                            .compose(ViewRxBindings.clickableTransformer(binding.clPrimaryFirst))
                            .subscribe {
                                // An error goes to the widget's error handler if one is set. Every
                                // notification is also logged.
                                val notification = it as Notification<*>
                                if (notification.isOnError) {
                                    Timber.d(notification.toString())
                                    widget.action?.invoke(notification.error!!)
                                } else {
                                    Timber.d(notification.toString())
                                }
                            }

                    widget.firstSubscription = subscription
                }
            }

            val secondButton = widget.secondWCC.value.actionClick

            secondButton?.let {
                if (it.objectName == "EMPTY") {
                    binding.clPrimarySecondContent.isEnabled = false
                } else {
                    binding.clPrimarySecondContent.isEnabled = true
                    val action = {
                        widget.clickHandler.invoke(it, null, null)
                    }
                    // Same pipeline as the first side, but using lockSecond and the second click
                    // view.
                    val subscription =
                        RxView.clicks(binding.clPrimarySecond)
                            .doOnEach {
                                widget.vibrationRepository.vibrateClick()
                            }
                            .flatMap {
                                createEmitter(widget, widget.lockSecond)
                            }
                            .compose(ViewRxBindings.debounceClickTransformer(binding.clPrimarySecond))
                            .compose(ViewRxBindings.listenerTransformer(action))
                            .compose(ViewRxBindings.clickableTransformer(binding.clPrimarySecond))
                            .subscribe {
                                val notification = it as Notification<*>
                                if (notification.isOnError) {
                                    Timber.d(notification.toString())
                                    widget.action?.invoke(notification.error!!)
                                } else {
                                    Timber.d(notification.toString())
                                }
                            }
                    widget.secondSubscription = subscription
                }
            }

            // Runs after both per-side pipelines are set up, once for each click view.
            subscribeClicks(widget, binding.clPrimaryFirst)
            subscribeClicks(widget, binding.clPrimarySecond)
        }

        /**
         * Both sides build their labels with the first value view's context; pickLabel then
         * chooses among them by state, and a null state throws here.
         */
        private fun formatValue(state: WidgetState?, component: ContactorSensorComponent?): String {
            val labels = buildLabelArgs(state, binding.tvFirstValue.context, component)
            return WidgetStateLabels.pickLabel(state!!, labels as Array<String>)
        }

        /**
         * For a component with onIndication "Open" and offIndication "Closed", returns those two
         * followed by the first Offline label. If either indication is missing, no custom text is
         * used.
         */
        private fun buildLabelArgs(
            state: WidgetState?,
            context: Context,
            component: ContactorSensorComponent?
        ): Array<out String> {
            // Without both custom indications, the labels come from the state itself, or from Off
            // when the state is null.
            if (component == null || component.onIndication == null || component.offIndication == null) {
                return state?.getLabels(context) ?: WidgetState.OnOff.Off().getLabels(context)
            }
            // Holds the on label, the off label, then the offline label, in that order.
            return arrayOf(
                component.onIndication!!,
                component.offIndication!!,
                WidgetState.OnOff.Offline().getLabels(context).first()
            )
        }

        /**
         * Sets only the static parts, icons and labels, before delegating to the base bind; value
         * texts and colours wait for onConnected.
         */
        fun bindIconsAndLabels(widget: ContactSensorDoubleWidget) {
            widget.fontIconUnicodeResolver.showIcon(binding.ivIconFirst, widget.firstWCC.icon ?: "")
            widget.fontIconUnicodeResolver.showIcon(
                binding.ivIconSecond,
                widget.secondWCC.icon ?: ""
            )

            binding.tvFirstLabel.text = widget.firstWCC.label
            binding.tvSecondLabel.text = widget.secondWCC.label

            super.bind(widget)
        }
    }
}
