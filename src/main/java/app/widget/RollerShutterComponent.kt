/*
 * Tracks the shown state of a roller shutter widget from incoming widget content updates.
 * handleAction is the entry point: it first derives a motion state from the last component's
 * numeric code in updateSwitchState. It then derives an opening, closing or stopped state from a
 * slider percentage in updateSliderState, and finally copies slider values into detailItems. Both
 * state steps share lastState and currentValue, and the switch step runs first, so it sees the
 * percentage stored by the previous update. The Boolean result tells the caller whether lastState
 * or wholeValue changed.
 */
package app.widget

import app.core.parseFloatOrNull
import app.core.toRow
import io.reactivex.Completable
import io.reactivex.disposables.Disposable

class RollerShutterComponent(
    id : kotlin.Long,
    enabled : kotlin.Boolean,
    val onConfirm: ((kotlin.Long) -> Completable)?,
    onDialogItemClick: (ComponentWidget, kotlin.Int) -> kotlin.Unit,
    val primaryComponent: app.widget.WidgetItem,
    val otherComponents: kotlin.collections.List<app.model.Component>,
    val clickSettings : kotlin.Boolean,
    showLockDialog: (suspend () -> kotlin.Unit) -> kotlin.Unit,
    val clickFeedback: app.vibration.VibrationHelper,
    val fontIconResolver: app.resources.UnicodeIconManager,
    val openDetails: (List<kotlin.Float>) -> kotlin.Unit,
    val selectedIndex: kotlin.Int?,
) : app.widget.ComponentWidget(
    ROLLER_SHUTTER_TYPE,
    id,
    enabled,
    showLockDialog = showLockDialog,
    onDialogItemClick = onDialogItemClick
) {

    /**
     * Scratch state used only inside updateSliderState before it is copied to lastState.
     */
    private var pendingState: app.widget.RollerState = app.widget.RollerState.ClosingState.FullyClosed()
    var lastState: app.widget.RollerState = app.widget.RollerState.ClosingState.FullyClosed()
        private set
    /**
     * Last slider percentage seen. It starts at 0, so the switch step reads it as fully closed
     * until a slider update arrives.
     */
    private var currentValue: kotlin.Float = 0F
    var wholeValue: kotlin.Int = 0
        private set
    var detailItems: MutableList<kotlin.Float>? = null
        private set

    var upButtonDisposable : Disposable? = null
    var downButtonDisposable : Disposable? = null
    var primarySheet : Disposable? = null
    var secondarySheet : Disposable? = null

    // Components match when their state object name equals that of the update's last component.
    private fun isSameComponent(component: app.model.Component, widget: app.model.WidgetContent): kotlin.Boolean =
        component.state?.objectName == widget.components.last().state?.objectName

    private fun updateSliderState(widgetContent: app.model.WidgetContent): kotlin.Boolean {
        val row = widgetContent.toRow()

        val last = lastState
        var percentage = 0F

        // Needs at least three otherComponents, or the index throws. When the unit check fails,
        // percentage stays 0 and only wholeValue is refreshed.
        if (app.model.UnitType.values().contains(otherComponents[2].unit)) {
            val sliderComponent = row.components.getOrNull(3)
            percentage = sliderComponent?.value?.parseFloatOrNull() ?: 0F
            val range = sliderComponent?.range ?: app.model.Range(0.0F, 100.0F)
            // Starts from the published state, so only the checks below that match change it.
            pendingState = lastState

            // Example: currentValue 20 and percentage 50 gives ClosingPercentage with currentValue
            // 50; with range 0..100 neither later bound check fires.
            if (currentValue < percentage) {
                pendingState = app.widget.RollerState.ClosingState.ClosingPercentage()
                currentValue = percentage
            }

            if (currentValue > percentage) {
                pendingState = app.widget.RollerState.OpenState.OpeningPercentage()
                currentValue = percentage
            }

            // Bound checks run after the direction checks and override them: reaching range.min
            // means FullyOpen, reaching range.max means FullyClosed.
            if (currentValue == range.min) {
                pendingState = app.widget.RollerState.OpenState.FullyOpen()
                currentValue = percentage
            }

            if (currentValue == range.max) {
                pendingState = app.widget.RollerState.ClosingState.FullyClosed()
                currentValue = percentage
            }

            // A blank last component overrides every earlier choice with StoppedPercentage.
            if(row.components.last().value.isNullOrBlank()) {
                pendingState = app.widget.RollerState.StoppedState.StoppedPercentage()
                currentValue = percentage
            }
            lastState = pendingState

        }
        // updateWholeValue is left of || so it always runs, keeping wholeValue current even when
        // the state also changed.
        return updateWholeValue(percentage) || last != lastState
    }

    private fun updateSwitchState(widgetContent: app.model.WidgetContent): kotlin.Boolean {
        val last = lastState

        // Default for codes other than 0, 1 and 2, and for non-numeric values, which parse as 0.
        lastState = app.widget.RollerState.StoppedState.StoppedPercentage()

        (widgetContent.components.last().value?.toIntOrNull() ?: 0).let {
            if (it == 2) {
                lastState = app.widget.RollerState.ClosingState.Closing()
            }

            if (it == 1) {
                lastState = app.widget.RollerState.OpenState.Opening()
            }

            if (it == 0) {
                lastState = app.widget.RollerState.StoppedState.StoppedPercentage()
            }
        }


        // With code 0, the stored percentage refines the stop: 0 becomes FullyClosed and 100
        // becomes FullyOpen. Any other percentage stays StoppedPercentage.
        if ((widgetContent.components.last().value?.toIntOrNull() ?: 0) == 0 && currentValue == 0F) {
            lastState = app.widget.RollerState.ClosingState.FullyClosed()
        }

        if ((widgetContent.components.last().value?.toIntOrNull() ?: 0) == 0 && currentValue == 100F) {
            lastState = app.widget.RollerState.OpenState.FullyOpen()
        }

        return last != lastState
    }

    // Stores the integer part of the value and reports whether it changed.
    private fun updateWholeValue(value: kotlin.Float): kotlin.Boolean {
        val toInt = value.toInt()
        return (wholeValue != toInt)
            .also { wholeValue = toInt }
    }

    override fun handleAction(update: app.model.WidgetContent, value: kotlin.String): kotlin.Boolean {
        // The guard also keeps the last() calls in the helpers from throwing on an empty list.
        if (update.components.size < 5) {
            return false
        }
        // Created lazily on the first accepted update and reused afterwards.
        if (detailItems == null) {
            detailItems = mutableListOf(0F, 0F,)
        }
        // Any match triggers a single updateSwitchState call, however many components match; with
        // no match the result is false.
        val switchUpdateResult =
            update.components.find { (it.id == primaryComponent.id) || isSameComponent(it, update) }
                ?.let { updateSwitchState(update) }
                ?: false

        var sliderChanged = false
        otherComponents.forEach {
            if (isSameComponent(it, update)) {
                // The call is placed left of || so it runs for every matching component instead of
                // being skipped once a change is found.
                sliderChanged = updateSliderState(update) || sliderChanged
            }
        }

        detailItems?.let { lst ->
            val value = update.components.filter {
                it.type == app.widget4.WidgetType.SLIDER
            }
            // Uses the first two SLIDER components of the update. Missing or non-numeric values become 0.
            lst[0] = value.getOrNull(0)?.value?.toFloatOrNull() ?: 0F
            lst[1] = value.getOrNull(1)?.value?.toFloatOrNull() ?: 0F
        }
        return switchUpdateResult || sliderChanged
    }

    companion object {
        /**
         * The widget type passed to the base class is the ordinal of ROLLER_SHUTTER_V2.
         */
        val ROLLER_SHUTTER_TYPE = app.widget4.WidgetType2.ROLLER_SHUTTER_V2.ordinal
    }
}
