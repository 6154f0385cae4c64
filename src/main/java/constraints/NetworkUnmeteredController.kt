/*
 * Applies to work needing UNMETERED, or TEMPORARILY_UNMETERED from API level R, and holds it back
 * at priority 7 while the network is disconnected or metered.
 */
package constraints

import android.os.Build
import androidx.work.impl.constraints.NetworkState
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.model.WorkSpec
import androidx.work.NetworkType

class NetworkUnmeteredController(tracker: ConstraintTracker<NetworkState>) : ConstraintController<NetworkState>(tracker) {
  override val priority: Int = 7

  override fun isConstrained(workSpec: WorkSpec): Boolean {
    val networkType = workSpec.constraints.requiredNetworkType
    // Below API level R, work needing TEMPORARILY_UNMETERED is not constrained by this controller
    // at all.
    return networkType == NetworkType.UNMETERED ||
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
        networkType == NetworkType.TEMPORARILY_UNMETERED
  }

  override fun isConditionMet(value: NetworkState): Boolean {
    return !value.isConnected || value.isMetered
  }
}
