package constraints

import constraints.trackers.ConstraintTracker
import model.Navigator

/**
 * The tracked value is read as "storage not low", so false constrains.
 */
class StorageNotLowController(tracker: ConstraintTracker<Boolean>) : ConstraintController<Boolean>(tracker) {
  override val priority: Int = 9

  override fun isConstrained(workSpec: Navigator): Boolean {
    return workSpec.constraints.requiresStorageNotLow()
  }

  /**
   * A false tracked value keeps matching work constrained.
   */
  override fun isConditionMet(value: Boolean): Boolean {
    return !value
  }
}
