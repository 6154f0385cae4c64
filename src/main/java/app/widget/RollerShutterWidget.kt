/*
 * Models a roller shutter control that keeps a level (0 fully open, 100 fully closed), a requested
 * movement state, an inverted flag, a tilt angle and two display values. Pushed updates arrive
 * through handleUpdate as a map keyed by the feature ids of the wwc description. handleAction
 * reads the same fields from a WidgetContent row. Both feed applyLevel, which derives currentState
 * from the change in level, and applyMovement, which maps a command to requestedState.
 */
package app.widget

import widget.ExtendedRemoteWidget as WWCRollerShutterV3
import app.core.NumberParser
import app.core.toRow
import app.resources.UnicodeIconManager
import logging.Logger
import app.model.WidgetContent
import io.reactivex.disposables.Disposable
import app.vibration.VibrationHelper
import app.widget4.WidgetType2

class RollerShutterWidget(
    id: Long,
    enabled: Boolean,
    clickHandler: () -> Unit,
    upClickHandler: () -> Unit,
    downClickHandler: () -> Unit,
    onDialogItemClick: (ComponentWidget, Int) -> Unit,
    wwc: WWCRollerShutterV3,
    lockable: Boolean,
    showLockDialog: (suspend () -> Unit) -> Unit,
    vibrationRepository: VibrationHelper,
    val fontIconUnicodeResolver: UnicodeIconManager,
    positions: List<String>?,
    showDetailsSheet: (List<Float>, Boolean) -> Unit,
    listing: Int?,
) : ComponentWidget(
    rollerShutterTypeId,
    id,
    enabled,
    // the two parameters before showLockDialog keep their defaults
    showLockDialog = showLockDialog,
    externalId = positions,
    onDialogItemClick = onDialogItemClick,
) {
    companion object {
        /**
         * Uses the enum position as the type id, so reordering WidgetType2 changes the id this
         * widget reports.
         */
        val rollerShutterTypeId: Int = WidgetType2.ROLLER_SHUTTER_V3.ordinal
    }

    val clickHandler = clickHandler
    val upClickHandler = upClickHandler
    val downClickHandler = downClickHandler
    val wwc = wwc
    val lockable = lockable
    val vibrationRepository = vibrationRepository
    var pendingState: Disposable? = null
    var lastState: Disposable? = null
    var stopState: Disposable? = null

    /**
     * Whole-number copy of level, truncated toward zero (42.9 becomes 42), and set only through
     * updateLevelPercent.
     */
    var levelPercent: Int = 0
        private set
    private var level: Float = 0.0f
    var angle: Float = 0.0f
        private set
    private var inverted: Boolean = false
    var commandState: Disposable? = null
    private var currentState: RollerState = RollerState.ClosingState.FullyClosed()
    var requestedState: RollerState = RollerState.ClosingState.FullyClosed()
        private set
    /**
     * Index 0 holds the latest level and index 1 the value of the thirteenth feature; handleAction
     * falls back to 0 for either when the text is unreadable.
     */
    val values: MutableList<Float> = mutableListOf(0f, 0f)
    val showDetailsSheet = showDetailsSheet

    val listing = listing

    private fun updateAngle(angle: String?) {
        this.angle = NumberParser.parseNumber(angle)
    }

    private fun updateInverted(inverted: Boolean?) {
        this.inverted = inverted == true
    }

    /**
     * A blank or non-numeric value keeps the old level. The checks run in order and a later match
     * overrides an earlier one: from 40 with "100", the shutter first counts as ClosingPercentage,
     * then the new level of 100 makes it FullyClosed, and a blank or missing value on the seventh
     * feature finally forces StoppedPercentage whatever the direction. The result compares the
     * state held before the call with requestedState.
     */
    private fun applyLevel(value: String): Boolean {
        val previousState = this.currentState
        var newLevel = this.level
        if (value.isNotBlank()) {
            newLevel = (value.toFloatOrNull() ?: newLevel)
        }
        if (this.level < newLevel) {
            this.currentState = RollerState.ClosingState.ClosingPercentage()
            this.level = newLevel
        }
        if (this.level > newLevel) {
            this.currentState = RollerState.OpenState.OpeningPercentage()
            this.level = newLevel
        }
        if (this.level.equals(0.0f)) {
            this.currentState = RollerState.OpenState.FullyOpen()
            this.level = newLevel
        }
        if (this.level.equals(100.0f)) {
            this.currentState = RollerState.ClosingState.FullyClosed()
            this.level = newLevel
        }
        val stopped = wwc.seventh!!.currentValue
        if (stopped == null || stopped.isBlank()) {
            this.currentState = RollerState.StoppedState.StoppedPercentage()
            this.level = newLevel
        }
        updateLevelPercent(newLevel)
        return previousState != requestedState
    }

    /**
     * Maps a command to requestedState and swaps the up and down targets when inverted.
     * CALIBRATION returns at once. For STOP the level picks the end state, so at level 0 a
     * non-inverted shutter becomes FullyClosed and at 100 it becomes FullyOpen. Only a STOP that
     * leaves requestedState equal by == to its previous value returns false.
     */
    private fun applyMovement(cmd: RollerShutterCommand): Boolean {
        val previousState = this.requestedState
        if (cmd == RollerShutterCommand.CALIBRATION) {
            this.requestedState = RollerState.Calibrating()
            return true
        }
        if (cmd == RollerShutterCommand.BLOCKED) {
            this.requestedState = RollerState.Blocked()
        }
        if (cmd == RollerShutterCommand.UP) {
            this.requestedState = if (this.inverted) RollerState.ClosingV3State.Closing() else RollerState.OpenState.Opening()
        }
        if (cmd == RollerShutterCommand.DOWN) {
            this.requestedState = if (this.inverted) RollerState.OpeningState.Opening() else RollerState.ClosingState.Closing()
        }
        if (cmd == RollerShutterCommand.STOP) {
            this.requestedState = if (this.inverted) RollerState.StoppedV3State.StoppedPercentage() else RollerState.StoppedState.StoppedPercentage()
        }
        if (cmd == RollerShutterCommand.STOP && this.level <= 0.0f) {
            this.requestedState = if (this.inverted) RollerState.OpeningState.FullyOpen() else RollerState.ClosingState.FullyClosed()
        }
        if (cmd == RollerShutterCommand.STOP && this.level >= 100.0f) {
            this.requestedState = if (this.inverted) RollerState.ClosingV3State.FullyClosed() else RollerState.OpenState.FullyOpen()
        }
        if (cmd == RollerShutterCommand.STOP && previousState == this.requestedState) {
            return false
        }
        return true
    }

    private fun updateLevelPercent(newLevel: Float): Boolean {
        val previousState = this.levelPercent
        this.levelPercent = newLevel.toInt()
        return previousState != this.levelPercent
    }

    override fun handleUpdate(update: Map<String, Any?>): Boolean {
        Logger.log("updateState id $externalId: $update")
        // The level is applied before the command below, so the STOP checks in applyMovement see
        // the new level. The inverted flag is read afterwards, so the command is mapped with the
        // flag from earlier updates.
        update[wwc.eleventh?.featureId]?.toString()?.let {
            applyLevel(it)
            values[0] = it.toFloatOrNull() ?: 0f
        }
        // first throws NoSuchElementException when no command's oreganoCluName equals the value.
        update[wwc.seventh?.featureId]?.let { value ->
            applyMovement(RollerShutterCommand.entries.first { it.oreganoCluName == value })
        }
        (update[wwc.fifteenth?.featureId] as? Boolean)?.let { updateInverted(it) }
        update[wwc.twelfth?.featureId]?.toString()?.let { updateAngle(it) }
        (update[wwc.thirteenth?.featureId] as? Double)?.let { values[1] = it.toFloat() }
        return true
    }

    /**
     * Unlike handleUpdate, this sets inverted and angle before mapping the command and applies the
     * level last, so STOP decisions use the level from before this row.
     */
    override fun handleAction(update: WidgetContent, value: String): Boolean {
        val widget = update.toRow() as WWCRollerShutterV3
        // An integer above zero means inverted; "0", blank or non-numeric text means not inverted.
        val invertedValue = widget.fifteenth?.currentValue?.toIntOrNull() ?: 0
        updateInverted(invertedValue > 0)
        updateAngle(widget.twelfth?.currentValue)
        // toInt throws NumberFormatException on a non-integer value. A missing field or a value
        // with no matching objectManagerId leaves cmd null, and the !! below then throws.
        val cmd = RollerShutterCommand.entries.firstOrNull { command ->
            widget.seventh?.currentValue?.let { command.objectManagerId == it.toInt() } ?: false
        }
        applyMovement(cmd!!)
        values[0] = widget.eleventh?.currentValue?.toFloatOrNull() ?: 0f
        values[1] = widget.thirteenth?.currentValue?.toFloatOrNull() ?: 0f
        widget.eleventh?.let { applyLevel(it.currentValue) }
        return true
    }
}
