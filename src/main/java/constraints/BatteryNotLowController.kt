/*
 * Holds back work that requires battery-not-low while the tracked value is false; track() then
 * reports ConstraintsNotMet with priority 6.
 */
package constraints

import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.model.WorkSpec

class BatteryNotLowController(tracker: ConstraintTracker<Boolean>) : ConstraintController<Boolean>(tracker) {
  override val priority: Int = 6

  override fun isConstrained(workSpec: WorkSpec): Boolean {
    return workSpec.constraints.requiresBatteryNotLow()
  }

  override fun isConditionMet(value: Boolean): Boolean {
    return !value
  }
}
