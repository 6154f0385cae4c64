/*
 * Hosts a thermostat schedule editor: it reads a widget id from the launching intent, fetches that
 * widget's raw schedule in the background, seeds ScheduleEditViewModel with the schedule's min/max
 * temperatures and values, and then shows a schedule fragment. A private ScreenState field, set
 * mainly through setScreenState, decides what happens when a fetch returns, a menu item is tapped
 * or a save fails, and both ERROR and EXIT end the activity. Edits come back through the
 * temperatures LiveData, which keeps a one-entry schedules list and forwards each change to
 * trackAndSaveSchedule. A SAVE_AND_EXIT exit mode starts an Rx save through observeSaveSchedule,
 * and a true loadingState from ThermostatScheduleViewModel also closes the screen.
 */
package com.velretec.mygrenton.view.briribex.page.thermostatsheetV2

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.core.showTimedSnackbar
import app.databinding.ActivityEditThermostatBinding
import app.interval2.BaseFragment
import app.interval2.ScheduleFragment
import app.sylero.ThermostatScheduleViewModel
import app.model.RawSchedule
import app.schedule.model.RawTemperatureData
import app.schedule5.ScheduleEditViewModel
import com.velretec.mygrenton.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger

class EditThermostatActivity : ThermostatSheetV2ActivityBase() {

    private lateinit var binding: ActivityEditThermostatBinding

    /**
     * Read from the "widgetId" extra in onCreate before the first fetch, and used as the id of
     * every RawSchedule built here.
     */
    private var widgetId: Long = 0
    /**
     * Changed through setScreenState, except in onOptionsItemSelected, which writes CONTENT
     * directly without updating the views.
     */
    private var currentState: ScreenState = ScreenState.INIT
    /**
     * Holds at most one entry, because the temperatures observer clears the list before adding;
     * the save error handler reads schedules[0].
     */
    private val schedules = mutableListOf<RawSchedule>()

    private val scheduleEditViewModel: ScheduleEditViewModel by viewModels()
    private val thermostatScheduleViewModel: ThermostatScheduleViewModel by viewModels()
    /**
     * Set to true after a completed fetch and on every resume.
     */
    private var resumeFlag: Boolean? = true
    private val disposables = getDisposables()

    /**
     * Reuses the first fragment the manager already holds, cast to BaseFragment, so a recreated
     * activity does not add a second schedule fragment; only when none exists is a new
     * ScheduleFragment added to the back stack.
     */
    private fun showScheduleFragment() {
        binding.container.visibility = View.VISIBLE
        if (supportFragmentManager.fragments.size > 0) {
            val fragment = supportFragmentManager.fragments[0] as BaseFragment
            replaceFragment(fragment)
        } else {
            supportFragmentManager.beginTransaction()
                .addToBackStack(ScheduleFragment().toString())
                .replace(
                    R.id.container,
                    ScheduleFragment(),
                    ScheduleFragment.toString()
                ).commit()
        }
    }

    /**
     * Unlike the first-time path, this replacement is not added to the back stack.
     */
    private fun replaceFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .commit()
        binding.container.visibility = View.VISIBLE
    }

    /**
     * Skips the fetch when the edit view model already has edits and goes straight to CONTENT; a
     * call made while LOADING returns early, so only one fetch runs at a time.
     */
    private fun loadScheduleData() {
        if (scheduleEditViewModel.hasEditedSchedule()) {
            setScreenState(ScreenState.CONTENT)
            return
        }
        if (currentState == ScreenState.LOADING) return
        // LOADING_DB is first passed through CONTENT, which hides the loading view and shows the
        // fragment, before the switch to LOADING.
        if (currentState == ScreenState.LOADING_DB)
            setScreenState(ScreenState.CONTENT)
        setScreenState(ScreenState.LOADING)
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // The view model is resolved on the main thread, the fetch itself runs in the background
                val viewModel = withContext(Dispatchers.Main) { thermostatScheduleViewModel }
                // A null result throws at !! and lands in the catch below, like any other fetch
                // failure.
                val scheduleData = viewModel.fetchRawSchedule(widgetId)!!
                withContext(Dispatchers.Main) {
                    // If the screen reached CONTENT while the fetch ran, only the temperatures are
                    // refreshed and the fragment keeps its state; otherwise pending edits are
                    // discarded, the schedule is loaded, and the fetched data is stored under
                    // widgetId.
                    if (currentState == ScreenState.CONTENT) {
                        scheduleEditViewModel.setTemperatures(
                            scheduleData.minTemperature,
                            scheduleData.maxTemperature,
                            scheduleData.decodeValues.toMutableList()
                        )
                        resumeFlag = true
                    } else {
                        scheduleEditViewModel.discardEdits()
                        scheduleEditViewModel.loadSchedule(
                            scheduleData.minTemperature,
                            scheduleData.maxTemperature,
                            scheduleData.decodeValues.toMutableList()
                        )
                        scheduleEditViewModel.setTemperatures(
                            scheduleData.minTemperature,
                            scheduleData.maxTemperature,
                            scheduleData.decodeValues.toMutableList()
                        )
                        thermostatScheduleViewModel.updateSchedule(scheduleData.apply { id = widgetId })
                        resumeFlag = true
                        setScreenState(ScreenState.CONTENT)
                    }
                }
            } catch (e: Exception) {
                Logger.d(e, "Error while getting schedule data")
                // A failure is only logged once content is showing; only while still LOADING does
                // it end the activity through ERROR.
                if (currentState == ScreenState.LOADING) {
                    withContext(Dispatchers.Main) {
                        setScreenState(ScreenState.ERROR)
                    }
                }
            }
        }
    }

    /**
     * The accept button is consumed even outside CONTENT, where it does nothing; any other item,
     * such as the toolbar arrow, is treated as back and then passed to super.
     */
    private fun handleAcceptOption(item: MenuItem): Boolean {
        if (item.itemId == R.id.acceptButton) {
            // Only save if in content screen
            if (currentState == ScreenState.CONTENT) {
                scheduleEditViewModel.notifyFragment()
            }
            return true
        }
        // Go back
        onBackPressedDispatcher.onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before the layout is inflated so that the views pick it up.
        applyThemeOnCreate()
        binding = ActivityEditThermostatBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupEdgeToEdge()
        setupToolbar(binding.appBar.toolbar, R.drawable.ic_arrow_back_themed)
        supportActionBar?.title = ""
        // Order matters: the binding must exist before setScreenState touches the views, and
        // widgetId must be read before loadScheduleData fetches with it.
        readWidgetId()
        loadScheduleData()
        observeViewModels()
        // Collected for the activity's lifetime; the first emission whose value is true finishes
        // the screen.
        lifecycleScope.launch {
            thermostatScheduleViewModel.loadingState.collect {
                if (it.value) {
                    finish()
                }
            }
        }
    }

    private fun readWidgetId() {
        widgetId = intent.extras!!.getLong("widgetId")
    }

    private fun observeViewModels() {
        scheduleEditViewModel.title.observe(this) { messageId ->
            setActionBarTitle(messageId!!)
        }
        // Emits ExitMode values; a SAVE_AND_EXIT that arrives with null or empty temperature
        // values does nothing.
        scheduleEditViewModel.getScreenState().observe(this) { exitMode: ScheduleEditViewModel.ExitMode ->
            when (exitMode) {
                ScheduleEditViewModel.ExitMode.IDLE -> {}
                ScheduleEditViewModel.ExitMode.SAVE_AND_EXIT -> {
                    val data = scheduleEditViewModel.temperatures.value
                    if (data != null && data.temperatureValues.isNotEmpty()) {
                        setScreenState(ScreenState.LOADING)
                        disposables += thermostatScheduleViewModel
                            .observeSaveSchedule(
                                widgetId,
                                RawSchedule(
                                    data.minTemperature,
                                    data.maxTemperature,
                                    data.temperatureValues,
                                    widgetId
                                )
                            )
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeBy(onError = { error ->
                                Logger.d(error, "Error while saving schedule data")
                                if (currentState == ScreenState.CONTENT) {
                                    // While CONTENT, the entry the temperatures observer stored is
                                    // tracked again under its own id before ERROR ends the screen.
                                    thermostatScheduleViewModel.trackAndSaveSchedule(
                                        schedules[0], schedules[0].id
                                    )
                                    setScreenState(ScreenState.ERROR)
                                } else if (currentState == ScreenState.LOADING) {
                                    setScreenState(ScreenState.ERROR)
                                }
                            }, onComplete = {
                                scheduleEditViewModel.temperatures.removeObservers(this)
                                thermostatScheduleViewModel.uiLiveData.removeObservers(this)
                                scheduleEditViewModel.resetState()
                                setScreenState(ScreenState.EXIT)
                            })
                    }
                }

                ScheduleEditViewModel.ExitMode.EXIT -> {
                    // Leaves without saving: forwarding stops and the state returns to INIT, which
                    // changes no views.
                    scheduleEditViewModel.temperatures.removeObservers(this)
                    thermostatScheduleViewModel.uiLiveData.removeObservers(this)
                    setScreenState(ScreenState.INIT)
                    scheduleEditViewModel.resetState()
                }
            }
        }
        scheduleEditViewModel.temperatures.observe(this) { temperatureData ->
            if (temperatureData != null && temperatureData.temperatureValues.isNotEmpty()) {
                // The first change is tracked with id 0; after that, the stored entry carries
                // widgetId from toRawSchedule. For example, with widget 42 the first edit is sent
                // with 0 and later edits with 42.
                val scheduleId = if (schedules.isEmpty()) 0L else schedules[0].id
                schedules.clear()
                schedules.add(toRawSchedule(temperatureData))
                thermostatScheduleViewModel.trackAndSaveSchedule(
                    toRawSchedule(temperatureData),
                    scheduleId
                )
            }
        }
    }

    fun setActionBarTitle(messageId: Int) {
        supportActionBar?.title = getString(messageId)
    }

    /**
     * Copies the three temperature fields and tags the result with the current widgetId.
     */
    private fun toRawSchedule(schedule: RawTemperatureData): RawSchedule {
        return RawSchedule(
            schedule.minTemperature, schedule.maxTemperature,
            schedule.temperatureValues, widgetId
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Outside CONTENT, any existing edits force currentState to CONTENT so that the accept
        // button can notify the fragment.
        when (currentState) {
            ScreenState.CONTENT -> {
                return handleAcceptOption(item)
            }

            else -> {
                if (scheduleEditViewModel.hasEditedSchedule()) {
                    currentState = ScreenState.CONTENT
                    return handleAcceptOption(item)
                }
                if (!scheduleEditViewModel.hasEditedSchedule()) {
                    return handleAcceptOption(item)
                }
                if (supportFragmentManager.fragments.size > 0) {
                    setScreenState(ScreenState.LOADING)
                }
                return false
            }
        }
    }

    private fun setScreenState(state: ScreenState) {
        // The state is recorded before acting, so ERROR and EXIT finish with currentState already
        // set.
        this.currentState = state
        when (state) {
            ScreenState.INIT -> {}
            ScreenState.LOADING, ScreenState.LOADING_DB -> {
                binding.loadingView.show()
            }
            ScreenState.ERROR -> {
                // ERROR always ends the activity right after showing the snackbar, so there is no
                // retry from this screen.
                showTimedSnackbar("CONNECTION ERROR PLEASE TRY AGAIN")
                finish()
            }
            ScreenState.CONTENT -> {
                binding.loadingView.hide()
                showScheduleFragment()
            }
            ScreenState.EXIT -> {
                // finish is launched on the main dispatcher rather than called directly inside the
                // Rx callback.
                lifecycleScope.launch(Dispatchers.Main) { finish() }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        resumeFlag = true
    }

    private enum class ScreenState {
        INIT, LOADING, LOADING_DB, ERROR, CONTENT, EXIT
    }

    companion object {}

    override fun getDecorRootView(): ConstraintLayout {
        return binding.root
    }

    override fun onStop() {
        // verifyPin runs before super.onStop on every stop, including when the activity is about
        // to finish.
        thermostatScheduleViewModel.verifyPin()
        super.onStop()
    }

    override fun applyThemeOnCreate() {
        // -1 marks a missing extra and falls back to the base theme; any other value is stored
        // with setThemeResId and applied.
        val themeMode = intent.getIntExtra("themeResId", -1)
        if (themeMode != -1) {
            setThemeResId(themeMode)
            setTheme(themeMode)
        } else {
            super.applyThemeOnCreate()
        }
    }
}
