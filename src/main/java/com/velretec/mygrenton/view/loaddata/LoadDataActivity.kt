package com.velretec.mygrenton.view.loaddata

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.IntentCompat
import app.ui.remove.restartApplication
import app.databinding.LoadDataBinding
import app.viewmodel.ConnectionViewModel
import com.velretec.mygrenton.R
import connection.ConnectionData
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Loads an interface from the controller that the QR code or the manual form names (extra
 * "connectionData"): each connection state shows its fragment, and once the interface is stored
 * the app starts again on it.
 */
class LoadDataActivity : LoadDataActivityBase() {

    private val viewModel: ConnectionViewModel by viewModels()
    private lateinit var binding: LoadDataBinding

    override fun getDecorRootView(): View = binding.root

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyThemeOnCreate()
        binding = LoadDataBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupEdgeToEdge()
        binding.ibClose.setOnClickListener { finish() }
        // A recreated screen keeps the state it had reached.
        if (savedInstanceState == null) {
            viewModel.setConnectionData(IntentCompat.getParcelableExtra(intent, "connectionData", ConnectionData::class.java)!!)
        }
        getDisposables().add(viewModel.stateObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(::showState))
    }

    private fun showState(state: ConnectionViewModel.ConnectionState) {
        binding.loadingGroup.visibility = if (state.loading) View.VISIBLE else View.GONE
        state.content?.let { supportFragmentManager.beginTransaction().replace(R.id.fl_content, it.value).commit() }
        // Only the spinner follows a stored interface.
        if (state is ConnectionViewModel.ConnectionState.SpinnerState) restartApplication(this)
    }
}
