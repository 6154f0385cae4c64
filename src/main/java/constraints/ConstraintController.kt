package constraints

import androidx.work.impl.constraints.ConstraintListener
import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.model.WorkSpec
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

abstract class ConstraintController<T : Any>(private val tracker: ConstraintTracker<T>) {
  abstract val priority: Int

  /**
   * Check to see if we should apply the constraint to the given workSpec.
   *
   * @param workSpec to check
   * @return true if we should
   */
  abstract fun isConstrained(workSpec: WorkSpec): Boolean

  /**
   * Evaluates a tracked value of the constraint.
   *
   * @param value of tracked constraints
   * @return true if the value keeps the work constrained, false otherwise
   */
  abstract fun isConditionMet(value: T): Boolean

  /**
   * Check to see if a workSpec is held back by this constraint in the current tracked state.
   *
   * @param workSpec to check
   * @return true if the constraint applies to the workSpec and its current value constrains it
   */
  fun matches(workSpec: WorkSpec): Boolean {
    // The tracker state is read only when the constraint applies to the workSpec.
    return isConstrained(workSpec) && isConditionMet(tracker.readSystemState())
  }

  /**
   * Returns a Flow of constraint states sent on each tracker change.
   * Canceling the returned Flow's job will detach the listener.
   */
  fun track(): Flow<ConstraintsState> = callbackFlow {
    val listener = object : ConstraintListener<T> {
      override fun onConstraintChanged(value: T) {
        // Each change becomes Constrained, carrying this controller's priority, or NotConstrained.
        val state = if (this@ConstraintController.isConditionMet(value)) {
          ConstraintsState.ConstraintsNotMet(priority)
        } else {
          ConstraintsState.ConstraintsMet
        }
        // trySend never suspends the tracker callback; if the channel is full or closed, that
        // state is dropped.
        channel.trySend(state)
      }
    }

    // The listener is registered before awaitClose, so cancelling the flow always removes the same
    // instance.
    tracker.addListener(listener)

    // On cancellation, detach the listener
    awaitClose { tracker.removeListener(listener) }
  }
}
