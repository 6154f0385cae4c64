/*
 * Shows a roller shutter as a list widget, drawing its movement state and optional position as an
 * icon, a state label, a progress indicator and a tint colour. handleAction sends each incoming
 * update down one of two paths. If the update holds the primary component's id, movementState is
 * updated; otherwise, when rangeData exists, the position is updated. Each path reports whether
 * the drawn value changed. The nested WidgetViewHolder reads the widget's private state: bind sets
 * the title, onConnected draws the state and wires a click stream that runs rollerAction, and
 * onDisconnected disposes that stream and greys the view.
 */
package app.widget

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import app.core.UnitFormatter
import app.core.ViewRxBindings
import app.core.parseFloatOrNull
import app.core.resolveThemeColor
import app.databinding.RollerWidgetBinding
import logging.Logger
import app.model.Range
import app.model.UnitType
import app.model.WidgetContent
import app.resources.UnicodeIconManager
import app.vibration.VibrationHelper
import app.widget4.WidgetType2
import com.velretec.mygrenton.R
import com.jakewharton.rxbinding2.view.RxView
import control.Symbol
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlin.math.abs

/**
 * When rollerAction is null, no click command stream is built. When rangeData is null, no
 * percentage labels are shown and isAtMin/isAtMax stay false. tintColor is a colour resource id,
 * and null falls back to the theme's colorPrimary.
 */
class RollerShutterWidget2(
    id: Long,
    val primaryComponentData: PrimaryComponentData,
    override var isEnabled: Boolean,
    private val rollerAction: ((Long) -> Completable)?,
    private val rangeData: RangeComponentData?,
    onDialogItemClick: (ComponentWidget, Int) -> Unit,
    val lockable: Boolean,
    showLockDialog: (suspend () -> Unit) -> Unit,
    val vibrationRepository: VibrationHelper,
    val fontIconUnicodeResolver: UnicodeIconManager,
    val tintColor: Int?
) : ComponentWidget(
    ROLLER_SHUTTER_TYPE,
    id,
    isEnabled,
    onDialogItemClick = onDialogItemClick,
    showLockDialog = showLockDialog
) {
    companion object {
        /**
         * The type id is the ordinal of WidgetType2.ROLLER_SHUTTER, so reordering that enum
         * changes this id.
         */
        private val ROLLER_SHUTTER_TYPE = WidgetType2.ROLLER_SHUTTER.ordinal
        fun getType() = ROLLER_SHUTTER_TYPE
    }

    /**
     * Its id is matched against update components in handleAction and passed to rollerAction on
     * click; its text is the title.
     */
    class PrimaryComponentData(id: Long, subtitle: String?, text: String) :
        WidgetItem(id, text, subtitle)

    /**
     * The range bounds are compared for exact equality with the parsed position, and the unit is
     * used when formatting the position text.
     */
    class RangeComponentData(id: Long, val range: Range, val unit: UnitType) :
        WidgetItem(id)

    /**
     * Derived from the numeric state value in updateFromState; STOPPED covers every value other
     * than about 1 or 2.
     */
    enum class MovementState {
        STOPPED,
        OPENING,
        CLOSING,
    }

    /**
     * The _PERCENTAGE, OPEN and CLOSED entries are formatted with formattedPosition as an
     * argument; the plain STOPPED, OPENING and CLOSING entries are not.
     */
    private enum class StateLabel(@StringRes val resId: Int) {
        STOPPED(R.string.tv_roller_stopped),
        STOPPED_PERCENTAGE(R.string.tv_roller_stopped_percentage),
        OPEN(R.string.tv_roller_open),
        OPENING(R.string.tv_roller_opening),
        OPENING_PERCENTAGE(R.string.tv_roller_opening_percentage),
        CLOSED(R.string.tv_roller_closed),
        CLOSING(R.string.tv_roller_closing),
        CLOSING_PERCENTAGE(R.string.tv_roller_closing_percentage),
    }

    class WidgetViewHolder(private val binding: RollerWidgetBinding) :
        ComponentWidget.ViewHolder(binding.root) {
        /**
         * Only the title is bound here, while state and clicks are bound in onConnected, so an
         * item drawn while disconnected shows just its name.
         */
        override fun bind(item: ComponentWidget) {
            bindTitle(item as RollerShutterWidget2)
        }

        override fun onConnected(item: ComponentWidget) {
            bindWidget(item as RollerShutterWidget2)
        }

        override fun onDisconnected(item: ComponentWidget) {
            unbindWidget(item as RollerShutterWidget2)
        }

        fun bindTitle(widget: RollerShutterWidget2) {
            val primaryData = widget.primaryComponentData
            binding.tvName.setText(primaryData.text)
            super.bind(widget)
        }

        /**
         * Returns the active colour when the shutter is at its minimum or moving, and the off
         * colour otherwise. For example, STOPPED at max gives widget_state_off, while STOPPED at
         * min or CLOSING anywhere gives the tint.
         */
        private fun Context.resolveTintColor(
            movementState: MovementState,
            isOpen: Boolean,
            tintColor: Int?
        ): Int {
            return when {
                isOpen || movementState == MovementState.OPENING || movementState == MovementState.CLOSING -> {
                    when (tintColor) {
                        // With no tintColor, the theme's colorPrimary is used as the active
                        // colour.
                        null -> resolveThemeColor(android.R.attr.colorPrimary)
                        else -> ContextCompat.getColor(this, tintColor)
                    }
                }
                else -> ContextCompat.getColor(binding.tvState.context, R.color.widget_state_off)
            }
        }

        /**
         * While moving, the icon is MIDDLE and the progress indicator is visible. The label is
         * lowercased and then its first character upper-cased, so the resource's own
         * capitalisation does not matter.
         */
        private fun showClosing(widget: RollerShutterWidget2) {
            binding.ivIcon.setIcon(
                widget.fontIconUnicodeResolver.getIconForState(
                    widget.primaryComponentData.icon,
                    Symbol.State.MIDDLE
                )
            )
            binding.pgProgress.visibility = View.VISIBLE
            if (widget.hasRange()) {
                binding.tvState.text = binding.tvState.context.getString(
                    StateLabel.CLOSING_PERCENTAGE.resId,
                    widget.formattedPosition
                ).lowercase().replaceFirstChar { it.uppercase() }
            } else {
                binding.tvState.text =
                    binding.tvState.context.getString(StateLabel.CLOSING.resId).lowercase()
                        .replaceFirstChar { it.uppercase() }
            }
        }

        private fun showOpening(widget: RollerShutterWidget2) {
            binding.ivIcon.setIcon(
                widget.fontIconUnicodeResolver.getIconForState(
                    widget.primaryComponentData.icon,
                    Symbol.State.MIDDLE
                )
            )
            binding.pgProgress.visibility = View.VISIBLE
            if (widget.hasRange()) {
                binding.tvState.text = binding.tvState.context.getString(
                    StateLabel.OPENING_PERCENTAGE.resId,
                    widget.formattedPosition
                ).lowercase().replaceFirstChar { it.uppercase() }
            } else {
                binding.tvState.text =
                    binding.tvState.context.getString(StateLabel.OPENING.resId).lowercase()
                        .replaceFirstChar { it.uppercase() }
            }
        }

        /**
         * The maximum position counts as closed (OFF icon) and the minimum as open (ON icon). For
         * example, with range 0..100, a position of 100 shows CLOSED, 0 shows OPEN, and 40 shows
         * STOPPED_PERCENTAGE with the MIDDLE icon.
         */
        private fun showStopped(widget: RollerShutterWidget2) {
            binding.pgProgress.visibility = View.GONE
            if (widget.hasRange()) {
                when {
                    widget.isAtMax() -> {
                        binding.tvState.text = binding.tvState.context.getString(
                            StateLabel.CLOSED.resId,
                            widget.formattedPosition
                        ).lowercase().replaceFirstChar { it.uppercase() }
                        binding.ivIcon.setIcon(
                            widget.fontIconUnicodeResolver.getIconForState(
                                widget.primaryComponentData.icon,
                                Symbol.State.OFF
                            )
                        )
                    }
                    widget.isAtMin() -> {
                        binding.tvState.text = binding.tvState.context.getString(
                            StateLabel.OPEN.resId,
                            widget.formattedPosition
                        ).lowercase().replaceFirstChar { it.uppercase() }
                        binding.ivIcon.setIcon(
                            widget.fontIconUnicodeResolver.getIconForState(
                                widget.primaryComponentData.icon,
                                Symbol.State.ON
                            )
                        )
                    }
                    else -> {
                        binding.tvState.text = binding.tvState.context.getString(
                            StateLabel.STOPPED_PERCENTAGE.resId,
                            widget.formattedPosition
                        ).lowercase().replaceFirstChar { it.uppercase() }
                        binding.ivIcon.setIcon(
                            widget.fontIconUnicodeResolver.getIconForState(
                                widget.primaryComponentData.icon,
                                Symbol.State.MIDDLE
                            )
                        )
                    }
                }
            } else {
                binding.tvState.text =
                    binding.tvState.context.getString(StateLabel.STOPPED.resId).lowercase()
                        .replaceFirstChar { it.uppercase() }
                binding.ivIcon.setIcon(
                    widget.fontIconUnicodeResolver.getIconForState(
                        widget.primaryComponentData.icon,
                        Symbol.State.MIDDLE
                    )
                )
            }
        }

        /**
         * The label and icon are chosen first, then one colour is applied to the text, icon and
         * progress tint so all three match.
         */
        private fun bindState(widget: RollerShutterWidget2) {
            when (widget.movementState) {
                MovementState.STOPPED -> showStopped(widget)
                MovementState.OPENING -> showOpening(widget)
                MovementState.CLOSING -> showClosing(widget)
            }

            val color = binding.tvState.context.resolveTintColor(
                widget.movementState,
                widget.isAtMin(),
                widget.tintColor
            )
            binding.tvState.setTextColor(color)
            binding.ivIcon.setTint(color)
            binding.pgProgress.indeterminateTintList = ColorStateList.valueOf(color)
        }

        /**
         * Both flags are set so that a disconnected card neither accepts clicks nor looks enabled.
         */
        private fun setClickable(clickable: Boolean) {
            binding.cvFunction.isClickable = clickable
            binding.cvFunction.isEnabled = clickable
        }

        fun bindWidget(widget: RollerShutterWidget2) {
            // Restores the name colour that unbindWidget greyed out.
            val primaryTextColor = binding.tvName.context.getColor(R.color.defaultTextColor)
            binding.tvName.setTextColor(primaryTextColor)

            bindState(widget)

            setClickable(true)

            val action = widget.rollerAction
            if (action != null) {
                // The lambda calls action on each invocation, so each click gets a new Completable
                // rather than reusing one.
                val completableProvider = { action(widget.primaryComponentData.id) }
                // doOnEach vibrates for every notification that reaches it, before createEmitter
                // and the ViewRxBindings transformers run in this order. The Disposable is stored
                // on the widget so that both unbindWidget and release can dispose it.
                widget.subscription = RxView.clicks(binding.cvFunction)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnEach { widget.vibrationRepository.vibrateClick() }
                    .flatMap { createEmitter(widget, widget.lockable) }
                    .compose(ViewRxBindings.debounceClickTransformer(binding.cvFunction))
                    .compose(ViewRxBindings.listenerTransformer(completableProvider))
                    .compose(ViewRxBindings.clickableTransformer(binding.cvFunction))
                    .subscribe {
                        // An error notification goes to the widget's error handler; the others are
                        // just logged.
                        when {
                            it.isOnError -> {
                                Logger.d(it.toString())
                                // error is non-null whenever isOnError is true, so the !! holds on
                                // this branch; widget.action, if set, receives the failure.
                                widget.action?.invoke(it.error!!)
                            }
                            else -> {
                                Logger.w(it.toString())
                            }
                        }
                    }
            }

            subscribeClicks(widget, binding.cvFunction)
        }

        /**
         * Disposes the click stream before disabling the card so no queued click runs a command.
         * Then it resets the icon to MIDDLE, hides progress, greys the name and icon, and clears
         * the state label.
         */
        fun unbindWidget(widget: RollerShutterWidget2) {
            widget.subscription?.dispose()
            setClickable(false)

            binding.ivIcon.setIcon(
                widget.fontIconUnicodeResolver.getIconForState(
                    widget.primaryComponentData.icon,
                    Symbol.State.MIDDLE
                )
            )
            binding.pgProgress.visibility = View.GONE
            val connectionDisabledTextColor = ContextCompat.getColor(
                binding.clPrimary.context,
                R.color.widget_bistable_connection_state_disabled_text
            )
            binding.tvName.setTextColor(connectionDisabledTextColor)
            binding.ivIcon.setTint(connectionDisabledTextColor)
            binding.tvState.text = ""
        }
    }

    /**
     * Starts as STOPPED until the first state update arrives.
     */
    private var movementState = MovementState.STOPPED

    /**
     * Stays empty until the first range update arrives, and is the text substituted into the
     * percentage labels.
     */
    private var formattedPosition: String = ""
    /**
     * The raw parsed position, used only for the min/max comparisons.
     */
    private var shutterPosition: Float = 0.0f

    private fun hasRange() = rangeData != null

    /**
     * This is exact float equality, so with max 100, the value "100" matches but "99.99" does not
     * and shows a stopped percentage instead.
     */
    private fun isAtMax(): Boolean {
        return if (rangeData != null) {
            shutterPosition == rangeData.range.max
        } else {
            false
        }
    }

    private fun isAtMin(): Boolean {
        return if (rangeData != null) {
            shutterPosition == rangeData.range.min
        } else {
            false
        }
    }

    private var subscription: Disposable? = null

    /**
     * Disposing again after unbindWidget has no further effect on an already-disposed RxJava
     * Disposable.
     */
    override fun release() {
        super.release()
        subscription?.dispose()
    }

    /**
     * An update containing the primary id goes to the movement-state path. Otherwise, it is
     * treated as a position value when rangeData exists, without checking the range component's
     * id, and returns false when there is no range.
     */
    override fun handleAction(update: WidgetContent, value: String): Boolean {
        return when (update.components.find { it.id == primaryComponentData.id }) {
            null -> {
                when (rangeData) {
                    null -> {
                        false
                    }
                    else -> {
                        updateFromRange(rangeData, update, value)
                    }
                }
            }
            else -> {
                updateFromState(update, value)
            }
        }
    }

    // 1 means opening, 2 means closing, any other number means stopped
    private fun updateFromState(event: WidgetContent, value: String): Boolean {
        val previousValue = movementState
        // An unparseable value leaves movementState untouched and reports no change.
        return when (val doubleValue = value.parseFloatOrNull()) {
            null -> {
                false
            }
            else -> {
                movementState = when {
                    // The 0.01 tolerance allows for float parsing, so "1.005" counts as opening,
                    // while "1.5" falls through to STOPPED.
                    abs(doubleValue - 1) < 0.01 -> MovementState.OPENING
                    abs(doubleValue - 2) < 0.01 -> MovementState.CLOSING
                    else -> MovementState.STOPPED
                }
                // True only on a transition, so repeating the same state value reports no change.
                movementState != previousValue
            }
        }
    }

    /**
     * Records the raw position and the formatted text from the same value. Change detection
     * compares only the formatted text.
     */
    private fun updateFromRange(
        rangeData: RangeComponentData,
        event: WidgetContent,
        value: String
    ): Boolean {
        val previousRawPosition = formattedPosition
        val previousPosition = shutterPosition
        // On an unparseable value, the previous raw position is kept, but formattedPosition is
        // still recomputed from the raw string below.
        shutterPosition = value.parseFloatOrNull() ?: previousPosition
        val newValue = UnitFormatter.normalizeValue(rangeData.unit, rangeData.range, value)
        formattedPosition = newValue

        // A raw change that formats to the same text returns false, even if isAtMin or isAtMax now
        // give a different answer.
        return previousRawPosition != formattedPosition
    }
}
