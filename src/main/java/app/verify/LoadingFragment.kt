package app.verify

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.viewmodel.ConnectionViewModel
import com.velretec.mygrenton.R
import kotlinx.coroutines.launch

/**
 * Shown while an import that was held back (the interface it replaces has locks) is applied:
 * checkConnection applies it and moves the state on.
 */
class LoadingFragment : Fragment() {
    private val viewModel: ConnectionViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch { viewModel.checkConnection() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_load_loading, container, false)
}
