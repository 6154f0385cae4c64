/*
 * Runs an AC controller screen for one widget. It reads the widget id and name from the intent and
 * loads AC option data through an Rx single with a 5-second timeout. It hands that data to the
 * chart view model and then shows the member fragment. A private state machine drives the loading
 * view, the error snackbar and exits. Once content is shown, a non-null observed mode is saved, a
 * null mode triggers a reload, and range data sets the toolbar title; the screen closes when the
 * AC state reports pinned.
 */
package com.velretec.mygrenton.view.briribex.page.ac_controller

import app.sylero.AcDataViewModel
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.climate.Mode
import app.climate.OptionModel
import com.velretec.mygrenton.R
import app.core.showTimedSnackbar
import app.databinding.ActivityEditThermostatBinding
import app.briribex.ChartViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class ACControllerActivity : ACControllerBaseActivity() {

    private enum class State {
        INIT, LOADING, LOADING_DB, ERROR, CONTENT, EXIT
    }

    private lateinit var binding: ActivityEditThermostatBinding

    private var widgetName: String? = null

    private var widgetId: Long = 0

    private var state = State.INIT

    private var resumed: Boolean? = true

    private val controllerViewModel: ChartViewModel by viewModels()
    private val acViewModel: AcDataViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyThemeOnCreate()
        binding = ActivityEditThermostatBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupEdgeToEdge()
        val toolbar = binding.appBar.toolbar
        setupToolbar(toolbar, R.drawable.ic_arrow_back_themed)
        readExtras()
        loadData()
        // The collection is tied to lifecycleScope, so it ends with the activity.
        lifecycleScope.launch {
            acViewModel.getState().collect {
                if (it.pinned)
                    finish()
            }
        }
    }

    override fun applyThemeOnCreate() {
        // -1 marks a missing extra, which falls back to the base class theme.
        val extraThemeResId = intent.getIntExtra("themeResId", -1)
        if (extraThemeResId != -1) {
            setThemeResId(extraThemeResId)
            setTheme(extraThemeResId)
        } else {
            super.applyThemeOnCreate()
        }
    }

    private fun showFragment() {
        binding.container.visibility = View.VISIBLE
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.container,
                ACControllerFragmentMember.newInstance(widgetName)
            )
            .addToBackStack(ACControllerFragmentMember.tag())
            .commit()
    }

    private fun loadData() {
        // The view models come from viewModels() and outlive activity recreation, so data already
        // held is shown without a new request.
        if (controllerViewModel.hasLegendItems) {
            if (state != State.CONTENT) setState(State.CONTENT)
            return
        }
        // Guards against a second concurrent request.
        if (state == State.LOADING) return
        // A DB-loading state first passes through CONTENT, which shows the fragment and adds
        // observers, and then shows the loader again.
        if (state == State.LOADING_DB) {
            setState(State.CONTENT)
        }
        setState(State.LOADING)
        // Work runs on the IO scheduler and results arrive on the main thread, so setState can
        // touch views; a response slower than 5 seconds becomes an error.
        val single = acViewModel.observeAcData(widgetId)
            .timeout(5, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        getDisposables() += single.subscribeBy({
            onLoadError(it)
        }, {
            onDataLoaded(it)
        })
    }

    private fun onLoadError(it: Throwable) {
        Timber.e(it, "Error while getting schedule data")
        // Only a failure during the first load leads to ERROR; a failed reload after content is
        // shown is only logged.
        if (state == State.LOADING) {
            setState(State.ERROR)
        }
    }

    private fun onDataLoaded(data: List<OptionModel?>) {
        // In CONTENT, for example a reload triggered by a null mode, only the data is refreshed,
        // because setState(CONTENT) would replace the fragment and observe again.
        if (state == State.CONTENT) {
            controllerViewModel.loadData(widgetId, data.filterNotNull())
            resumed = true

            return
        }
        controllerViewModel.loadData(widgetId, data.filterNotNull())
        resumed = true
        setState(State.CONTENT)
    }


    private fun readExtras() {
        // Throws when the intent carries no extras; a missing widgetId reads as 0.
        val args = intent.extras!!
        widgetId = args.getLong("widgetId")
        widgetName = args.getString("ARG_WIDGET_NAME")
    }

    override fun getDecorRootView(): ConstraintLayout {
        return binding.root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every menu item, including the toolbar's back arrow, acts as back.
        onBackPressedDispatcher.onBackPressed()
        return false
    }

    /**
     * Runs on each entry into CONTENT, and each call registers new observers.
     */
    private fun observeViewModel() {
        controllerViewModel.optionData.observe(this) {
            onDeviceChanged(it)
        }
        controllerViewModel.getRangeData().observe(this) {
            onTitleChanged(it)
        }
    }

    private fun onDeviceChanged(mode: Mode?) {
        if (mode != null) {
            // The save runs off the main thread, and its exceptions are logged rather than
            // crashing the screen.
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    acViewModel.saveData(widgetId, mode)
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        } else {
            loadData()
        }
    }

    private fun onTitleChanged(title: String?) {
        supportActionBar?.title = title
    }

    private fun setState(state: State) {
        this.state = state
        when (this.state) {
            State.INIT -> {}
            State.LOADING, State.LOADING_DB -> {
                binding.loadingView.show()
            }

            State.ERROR -> {
                showTimedSnackbar("CONNECTION ERROR PLEASE TRY AGAIN")
                // An error shows the message and closes the screen at once.
                finish()
            }

            State.CONTENT -> {
                binding.loadingView.hide()
                showFragment()
                observeViewModel()
            }

            State.EXIT -> {
                lifecycleScope.launch(Dispatchers.Main) {
                    finish()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onStop() {
        // Asks for the pin to be refreshed before the base class stops.
        acViewModel.refreshPin()
        super.onStop()
    }
    companion object
}
