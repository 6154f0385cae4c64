/*
 * Shows a loading layout while the shared ConnectionViewModel loads the interface for its
 * connection. Loading starts in onCreate, but only when a connection is present. Otherwise the
 * error is logged and the activity finishes.
 */
package pairing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.viewmodel.ConnectionViewModel
import com.velretec.mygrenton.R
import kotlinx.coroutines.launch
import logging.Logger

class ConnectionLoadingFragment : ConnectionBaseFragment() {
  private val viewModel: ConnectionViewModel by activityViewModels()

  /**
   * Starts loading the interface of the connection
   */
  private fun observeConnection() {
    // Runs in the fragment's lifecycleScope, so the loading coroutine is cancelled when the
    // fragment is destroyed.
    lifecycleScope.launch { viewModel.loadInterface() }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Without connection data there is nothing to load, so the activity is closed.
    if (viewModel.connection != null) {
      observeConnection()
    } else {
      Logger.error("Missing connection data!")
      activity?.finish()
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    return inflater.inflate(R.layout.fragment_load_loading, container, false)
  }

  companion object {
    fun newInstance(): ConnectionLoadingFragment {
      val fragment = ConnectionLoadingFragment()
      return fragment
    }
  }
}
