/*
 * Keeps the latest model for a dimmer row, turns it into an on/off state plus a formatted value
 * text, and binds both to a button row. Data arrives either through handleAction, which replaces
 * the whole model and recomputes state and text, or through handleUpdate, which reads one raw
 * feature value. Both paths create initialValues lazily and store the raw value in its first slot.
 * The ViewHolder reads displayValue and getState() when binding. onConnected routes primary-area
 * clicks through an Rx chain that ends in clickHandler, and onDisconnected disposes that chain and
 * greys the row out.
 */
package app.widget

import android.view.View
import androidx.core.content.ContextCompat
import app.connection.WidgetState
import logging.Logger
import app.connection.CodedOption
import app.resources.UnicodeIconManager
import app.core.ProgressUnitMapper
import app.core.UnitFormatter
import app.core.ViewRxBindings
import app.core.isAboveThreshold
import app.core.parseFloatOrNull
import app.core.resolveColor
import app.core.resolveTextColor
import app.core.toRow
import app.databinding.ButtonRowBinding
import app.model.Range
import app.model.WidgetAction
import app.model.WidgetContent
import app.vibration.VibrationHelper
import app.widget3.BistableDetailsSheet
import app.widget4.WidgetType2
import com.velretec.mygrenton.R
import com.jakewharton.rxbinding2.view.RxView
import control.Symbol
import io.reactivex.Completable
import io.reactivex.Notification
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.rx2.rxCompletable
import widget.DimmerWidget as WWCDimmerV2

class DimmerV2Widget(
    id: Long,
    enabled: Boolean,
    val clickHandler: (CodedOption?) -> Unit,
    onDialogItemClick: (ComponentWidget, Int) -> Unit,
    wwc: WWCDimmerV2,
    private val locked: Boolean,
    showLockDialog: (suspend () -> Unit) -> Unit,
    val vibrationRepository: VibrationHelper,
    val fontIconUnicodeResolver: UnicodeIconManager,
    initialValues: List<String>?,
    val showDetailsSheet: (List<Float>) -> Unit,
    val textColorRes: Int?,
) : ComponentWidget(
        widgetType,
        id,
        enabled,
        showLockDialog = showLockDialog,
        externalId = initialValues,
        onDialogItemClick = onDialogItemClick,
    ) {

    companion object {
        /**
         * Passed to the superclass constructor as the view type; the companion is initialised
         * before any instance, so the constructor can read it.
         */
        val widgetType: Int = WidgetType2.DIMMER_V2.ordinal
        const val spanSize = 8
    }

    /**
     * Holds the click subscription created in onConnected; onDisconnected disposes it.
     */
    var connectionDisposable: Disposable? = null
    var stateDisposable: Disposable? = null
        private set
    /**
     * Set by refreshState to the action that would flip the current state: actionOff while on,
     * actionOn while off.
     */
    private var unit: WidgetAction? = null
    /**
     * Slot 0 holds the raw current value and is handed to showDetailsSheet; it stays uninitialised
     * until handleUpdate or handleAction first runs.
     */
    lateinit var initialValues: MutableList<Float>
    var wwc: WWCDimmerV2 = wwc
        private set
    private var dimmerState: WidgetState = WidgetState.OnOff.Off()
    /**
     * "--" is the placeholder for no value; onConnected leaves the secondary text untouched while
     * it still holds it.
     */
    var displayValue: String = "--"
        private set
    fun getState(): WidgetState? = dimmerState
    val name: String get() = wwc.widget.label ?: ""
    val isLocked: Boolean get() = locked


    /**
     * Null min or max default to 0 and 1, and an unparsable value counts as 0. The value is mapped
     * into the unit's range and formatted with zero decimals. Returns true only when the resulting
     * text differs from the previous one.
     */
    private fun refreshValueText(model: WWCDimmerV2): Boolean {
        val oldValue = displayValue
        val unitType = model.dimmerComponent.unit
        val min = model.dimmerComponent.min ?: 0f
        val max = model.dimmerComponent.max ?: 1f
        val currentValue = model.dimmerComponent.value?.currentValue
            ?.parseFloatOrNull() ?: 0f
        val mv = ProgressUnitMapper.mapValue(unitType, min, max, currentValue)
        displayValue = UnitFormatter.formatWithPrecision(model.dimmerComponent.unit, mv, 0)
        return (oldValue != displayValue)
    }

    /**
     * The state is On when isAboveThreshold(current, min) holds, with min defaulting to 0. Returns
     * whether the new state compares unequal to the old one.
     */
    private fun refreshState(model: WWCDimmerV2): Boolean {
        val oldState = dimmerState
        val currentValue = model.dimmerComponent.value?.currentValue
        val newState =
            if (isAboveThreshold(currentValue, model.dimmerComponent.min ?: 0f)) {
                unit = model.dimmerComponent.actionOff
                WidgetState.OnOff.On()
            } else {
                unit = model.dimmerComponent.actionOn
                WidgetState.OnOff.Off()
            }
        dimmerState = newState
        return oldState != dimmerState
    }

    /**
     * Looks up the first cluObjectData entry's featureId in the update. That entry's value must be
     * a Double, and it drives the state, the display text and initialValues[0] directly. Returns
     * true in every case.
     */
    override fun handleUpdate(update: Map<String, Any?>): Boolean {
        Logger.debug("updateState id $externalId: $update")
        val cluData = wwc.cluObjectData.firstOrNull()
        val luxRaw = cluData?.featureId?.let { featureId -> update[featureId] }?.let {
            (it as? Double)?.toFloat()
        } ?: run {
            // A missing entry, key or non-Double value returns here without changing anything.
            return true
        }

        val unitType = wwc.dimmerComponent.unit

        // As in refreshValueText, a null min or max falls back to 0 or 1.
        val min = wwc.dimmerComponent.min ?: 0f
        val max = wwc.dimmerComponent.max ?: 1f

        // A plain strict comparison is used here. With min 0 and raw 0.0 the state is Off, and
        // with raw 0.1 it is On.
        dimmerState = if (luxRaw > min) WidgetState.OnOff.On() else WidgetState.OnOff.Off()

        // Unlike refreshValueText, this formats from the raw value's string through
        // normalizeValue.
        val mapped = UnitFormatter.normalizeValue(unitType, Range(min, max), luxRaw.toString())
        displayValue = mapped
        if (!this::initialValues.isInitialized) {
            initialValues = mutableListOf(0f)
        }
        initialValues[0] = luxRaw
        return true
    }

    /**
     * Replaces wwc with the row built from the new content. Returns true when either the state or
     * the value text changed.
     */
    override fun handleAction(update: WidgetContent, value: String): Boolean {
        val wwc = update.toRow() as WWCDimmerV2
        this.wwc = wwc
        if (!this::initialValues.isInitialized) {
            initialValues = mutableListOf(0f)
        }
        // Parsed with toFloatOrNull, so text that does not parse stores 0.
        initialValues[0] = wwc.dimmerComponent.value?.currentValue
            ?.toFloatOrNull() ?: 0f
        // Both results are computed before the ||, so refreshValueText always runs; an inline
        // `refreshState(wwc) || refreshValueText(wwc)` would skip the text update whenever the
        // state changed.
        val notifyValue = refreshState(wwc)
        val notifyDesc = refreshValueText(wwc)

        return notifyValue || notifyDesc
    }

    class ViewHolder(
        private val binding: ButtonRowBinding,
    ) : ComponentWidget.ViewHolder(binding.root) {

        /**
         * Shows the name and the secondary text area and hides the secondary image. The icon uses
         * the widget's state, falling back to OFF if getState() returns null.
         */
        override fun bind(widget: ComponentWidget) {
            widget as DimmerV2Widget
            binding.tvName.text = widget.name
            binding.tvSecondary.visibility = View.VISIBLE
            binding.clSecondary.visibility = View.VISIBLE
            binding.ivSecondary.visibility = View.GONE

            val iconState = widget.getState()?.state ?: Symbol.State.OFF
            widget.fontIconUnicodeResolver.showIconForState(
                binding.ivIcon,
                widget.wwc.widget.icon,
                iconState,
            )

            super.bind(widget)
        }

        /**
         * Paints the current state and enables both areas. It then subscribes primary clicks to
         * the action chain and secondary clicks to the details sheet.
         */
        override fun onConnected(widget: ComponentWidget) {
            widget as DimmerV2Widget
            updateStateViews(widget)
            setButtonsEnabled(true)

            // Deferred, so clickHandler receives the state as it is when the transformer invokes
            // the lambda, not as it was at connect time.
            val stateAction = { widget.createStateFlow() }

            // For each click, the chain vibrates, then switchMaps to a fresh emitter built with
            // the lock flag, so a newer click replaces the previous emitter. It then passes
            // through the debounce, listener and clickable transformers. Every resulting
            // notification goes to handleNotification.
            widget.connectionDisposable = RxView.clicks(binding.clPrimary)
                .doOnEach {
                    vibrateOnSuccess(widget, it)
                }
                .switchMap {
                    createEmitter(widget, widget.isLocked)
                }
                .compose(ViewRxBindings.debounceClickTransformer(binding.clPrimary))
                .compose(ViewRxBindings.listenerTransformer(stateAction))
                .compose(ViewRxBindings.clickableTransformer(binding.clPrimary))
                .subscribe {
                    (it as Notification<*>).handleNotification(widget)
                }

            binding.clSecondary.setOnClickListener {
                onDetailsClick(widget, it)
            }

            if (!widget.displayValue.contentEquals("--")) {
                binding.tvSecondary.text = widget.displayValue
            }
            subscribeClicks(widget, binding.clPrimary)
        }

        /**
         * Disposes both subscriptions and disables input. It then greys out the name, icon and
         * secondary text, and hides the state label.
         */
        override fun onDisconnected(widget: ComponentWidget) {
            widget as DimmerV2Widget
            widget.connectionDisposable?.dispose()
            widget.stateDisposable?.dispose()

            setButtonsEnabled(false)

            val disabledColor = ContextCompat.getColor(
                binding.clPrimary.context,
                R.color.widget_bistable_connection_state_disabled_text,
            )
            binding.tvName.setTextColor(disabledColor)
            binding.tvState.visibility = View.INVISIBLE
            binding.ivIcon.setTint(disabledColor)
            // Only the view is reset; widget.displayValue keeps its last value for the next
            // onConnected.
            binding.tvSecondary.text = "--"
            binding.tvSecondary.setTextColor(disabledColor)
        }

        private fun setButtonsEnabled(enabled: Boolean) {
            binding.clPrimary.isEnabled = enabled
            binding.clSecondary.isEnabled = enabled
        }

        /**
         * The state label falls back to Off when there is no state. When textColorRes is set and
         * the state's color is the colorPrimary attribute, that resource colours the state label,
         * icon and secondary text. Otherwise each colour is resolved from the state.
         */
        fun updateStateViews(wwc: DimmerV2Widget) {
            wwc.getState()
            wwc.getState()
            val tvState = binding.tvState

            tvState.text = WidgetStateLabels.describeState(binding.root.context, wwc.getState() ?: WidgetState.OnOff.Off())
            val nameColor = binding.tvName.context.getColor(R.color.defaultTextColor)
            val txtSecondaryColor = if (wwc.textColorRes != null && wwc.getState()?.color == android.R.attr.colorPrimary) {
                ContextCompat.getColor(binding.tvState.context, wwc.textColorRes)
            } else {
                binding.tvState.resolveColor(wwc.getState())
            }
            binding.tvName.setTextColor(nameColor)
            binding.tvState.setTextColor(txtSecondaryColor)
            binding.ivIcon.setTint(txtSecondaryColor)
            val secondaryColor = if (wwc.textColorRes != null && wwc.getState()?.color == android.R.attr.colorPrimary) {
                ContextCompat.getColor(binding.tvSecondary.context, wwc.textColorRes)
            } else {
                binding.tvSecondary.resolveTextColor(wwc.getState())
            }
            binding.tvSecondary.setTextColor(secondaryColor)

            binding.tvState.visibility = View.VISIBLE
        }

        private fun onDetailsClick(widget: DimmerV2Widget, view: View) {
            handleClick(widget)
        }

        /**
         * When locked, showing the sheet is wrapped in a lambda handed to callback, so it happens
         * only if callback invokes it.
         */
        private fun handleClick(widget: DimmerV2Widget) {
            widget.vibrationRepository.vibrateDoubleClick()
            if (widget.isLocked) {
                widget.callback?.invoke { showDetailsSheet(widget) }
            } else {
                showDetailsSheet(widget)
            }
        }

        private fun showDetailsSheet(widget: DimmerV2Widget) {
            // Skips the sheet while one is already shown or before any value has been stored in
            // initialValues.
            if (!BistableDetailsSheet.sheetShown && widget::initialValues.isInitialized) {
                widget.showDetailsSheet.invoke(widget.initialValues)
            }
        }

        /**
         * Wraps clickHandler in a Completable that invokes it with the widget's state at
         * subscription time.
         */
        private fun DimmerV2Widget.createStateFlow(): Completable =
            rxCompletable {
                clickHandler.invoke(getState())
            }

        /**
         * Only errors reach widget.action; the other notifications are just logged.
         */
        private fun Notification<*>.handleNotification(widget: DimmerV2Widget) {
            if (isOnError) {
                Logger.info(toString())
                widget.action?.invoke(this.error!!)
            } else {
                Logger.debug(toString())
            }
        }

        /**
         * Called from doOnEach, so it runs for every notification of the click stream, one short
         * vibration per click.
         */
        private fun vibrateOnSuccess(widget: DimmerV2Widget, ignored: Any) {
            widget.vibrationRepository.vibrateClick()
        }
    }
}
