/*
 * Applies to work whose required network type is CONNECTED and reports priority 7 while that
 * constraint is unmet.
 */
package constraints

import android.os.Build
import androidx.work.impl.constraints.NetworkState
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.model.WorkSpec
import androidx.work.NetworkType

class NetworkConnectedController(tracker: ConstraintTracker<NetworkState>) :
  ConstraintController<NetworkState>(tracker) {
  override val priority: Int = 7

  override fun isConstrained(workSpec: WorkSpec): Boolean {
    return workSpec.constraints.requiredNetworkType == NetworkType.CONNECTED
  }

  override fun isConditionMet(value: NetworkState): Boolean {
    // From API level O the connection must also be validated, so a connection that is not
    // validated still holds the work back.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      !value.isConnected || !value.isValidated
    } else {
      !value.isConnected
    }
  }
}
