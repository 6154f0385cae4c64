/*
 * Holds back work that requires charging while the tracked battery value is false, and reports
 * priority 5 when that constraint is unmet.
 */
package constraints

import androidx.work.impl.constraints.trackers.BatteryChargingTracker
import androidx.work.impl.model.WorkSpec

class BatteryChargingController(tracker: BatteryChargingTracker) :
  ConstraintController<Boolean>(tracker) {
  override val priority: Int = 5

  override fun isConstrained(workSpec: WorkSpec): Boolean {
    return workSpec.constraints.requiresCharging()
  }

  override fun isConditionMet(value: Boolean): Boolean {
    return !value
  }
}
