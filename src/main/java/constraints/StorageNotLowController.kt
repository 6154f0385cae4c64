/*
 * Holds back work that requires storage-not-low while the tracked value is false, reporting
 * ConstraintsNotMet with priority 9.
 */
package constraints

import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.model.WorkSpec

class StorageNotLowController(tracker: ConstraintTracker<Boolean>) : ConstraintController<Boolean>(tracker) {
  override val priority: Int = 9

  override fun isConstrained(workSpec: WorkSpec): Boolean {
    return workSpec.constraints.requiresStorageNotLow()
  }

  override fun isConditionMet(value: Boolean): Boolean {
    return !value
  }
}
