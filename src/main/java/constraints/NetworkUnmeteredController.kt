package constraints

import android.os.Build
import constraints.state.NetworkState
import constraints.trackers.ConstraintTracker
import model.Navigator
import work.NetworkType

class NetworkUnmeteredController(tracker: ConstraintTracker<NetworkState>) : ConstraintController<NetworkState>(tracker) {
  override val priority: Int = 7

  override fun isConstrained(workSpec: Navigator): Boolean {
    val networkType = workSpec.constraints.requiredNetworkType()
    // TEMPORARILY_UNMETERED counts only on API 30 (R) and above; below that, such work is not
    // constrained here.
    return networkType == NetworkType.UNMETERED ||
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
        networkType == NetworkType.TEMPORARILY_UNMETERED
  }

  override fun isConditionMet(value: NetworkState): Boolean {
    // Either no connection or a metered one holds the work back.
    return !value.isConnected() || value.isMetered()
  }
}
