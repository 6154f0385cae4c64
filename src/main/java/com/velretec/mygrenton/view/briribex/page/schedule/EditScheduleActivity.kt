/*
 * Hosts the thermostat schedule editor for one widget: it reads the widget id from the launching
 * intent, loads that widget's schedule, shows the schedule fragment and saves the edited schedule
 * on exit. Work moves through the private state field, which only changeState and one menu branch
 * set. loadSchedule, menu handling and the save error path all branch on that field. Edits reach
 * the activity through the schedule LiveData of scheduleViewModel, are kept in items and are
 * forwarded to editViewModel. A flow collector on editViewModel closes the activity whenever its
 * editing flag turns true.
 */
package com.velretec.mygrenton.view.briribex.page.schedule

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.core.showTimedSnackbar
import app.databinding.ActivityEditThermostatBinding
import app.model.RawSchedule
import com.velretec.mygrenton.R
import app.interval.BaseFragment as ScheduleFragment
import app.interval.ScheduleListFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import schedule.TemperatureRange
import app.sylero.ScheduleViewModel as ScheduleDataViewModel
import scheduleeditor.ScheduleViewModel

class EditScheduleActivity : EditScheduleBaseActivity() {
    private val scheduleViewModel: ScheduleViewModel by viewModels()
    private val editViewModel: ScheduleDataViewModel by viewModels()
    private lateinit var binding: ActivityEditThermostatBinding
    /**
     * Stays 0 until readWidgetId runs, then stamps every RawSchedule built here and keys every
     * load and save.
     */
    private var widgetId: Long = 0
    private var state: ViewState = ViewState.INIT

    /**
     * Holds at most one element, the latest non-empty edit; its id is reused as the old id on the
     * next edit and on a failed save.
     */
    private val items = mutableListOf<RawSchedule>()
    private var resumed: Boolean? = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    override fun applyThemeOnCreate() {
        // A value of -1 means the intent carries no theme, so the base class picks the theme
        // instead.
        val theme: Int = intent.getIntExtra("themeResId", -1)

        if (theme != -1) {
            setThemeResId(theme)
            setTheme(theme)
        } else {
            super.applyThemeOnCreate()
        }
    }

    private fun init() {
        // The theme is applied before the layout is inflated, because views take their styling
        // from the theme active when they are created.
        applyThemeOnCreate()
        binding = ActivityEditThermostatBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupEdgeToEdge()
        val ic = R.drawable.ic_arrow_back_themed
        setupToolbar(binding.appBar.toolbar, ic)
        supportActionBar?.title = ""

        // This must run before loadSchedule, which fetches by widgetId; the `!!` on the extras
        // throws if the intent has none.
        readWidgetId()
        loadSchedule()

        observeViewModel()
        // The collector lives in lifecycleScope, so it stops when the activity is destroyed; any
        // emission with editing set closes the screen.
        lifecycleScope.launch {
            editViewModel.state.collect {
                if (it.editing) {
                    finish()
                }
            }
        }

        // The toolbar arrow goes through the back dispatcher, so it and a system back both end in
        // onBackPressedCallback and finish.
        binding.appBar.toolbar.setNavigationOnClickListener {
            onNavigationClick(it)
        }

        // handle back press
        onBackPressedDispatcher.addCallback(
            this
        ) {
            onBackPressedCallback()
        }
    }

    override fun getDecorRootView(): ConstraintLayout {
        return binding.root
    }

    fun setActionBarTitle(title: Int) {
        supportActionBar?.title = getString(title)
    }

    private fun showScheduleFragment() {
        binding.container.visibility = View.VISIBLE
        // Reuses the first attached fragment if there is one; otherwise a new ScheduleListFragment
        // is added and a back stack entry is recorded.
        val fragment =
            if (supportFragmentManager.fragments.size > 0) supportFragmentManager.fragments[0] as ScheduleFragment else null
        if (fragment == null) {
            supportFragmentManager.beginTransaction().addToBackStack(ScheduleListFragment().toString()).replace(
                R.id.container,
                ScheduleListFragment(),
                ScheduleListFragment.toString(),
            ).commit()
        } else {
            replaceFragment(fragment)
        }
    }

    private fun replaceFragment(fragment: Fragment) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(R.id.container, fragment)
        transaction.commit()
        binding.container.visibility = View.VISIBLE
    }

    /**
     * With a backup, content shows at once and nothing is fetched. While LOADING, a second call
     * returns early so only one fetch runs. From LOADING_DB, content shows before the fetch.
     * Otherwise the loader shows.
     */
    private fun loadSchedule() {
        if (scheduleViewModel.hasBackup()) {
            changeState(ViewState.CONTENT)
            return
        } else if (state == ViewState.LOADING) {
            return
        } else if (state == ViewState.LOADING_DB) {
            changeState(ViewState.CONTENT)
        } else {
            changeState(ViewState.LOADING)
        }

        lifecycleScope.launch {
            try {
                val data = editViewModel.loadScheduleData(widgetId)
                // In the CONTENT case, only the range is refreshed on the live editor. Otherwise
                // the editor is reset and seeded, the data is persisted under this widget, and the
                // content is then shown.
                if (state == ViewState.CONTENT) {
                    scheduleViewModel.setTemperatureRange(
                        data.minTemperature,
                        data.maxTemperature,
                        data.decodeValues.toMutableList(),
                    )

                    resumed = true
                } else {
                    scheduleViewModel.resetSchedule()
                    scheduleViewModel.initialize(
                        data.minTemperature,
                        data.maxTemperature,
                        data.decodeValues.toMutableList(),
                    )
                    scheduleViewModel.setTemperatureRange(
                        data.minTemperature,
                        data.maxTemperature,
                        data.decodeValues.toMutableList(),
                    )

                    // The id is set before persisting, so the stored record belongs to this widget
                    // and not to the id the loader returned.
                    data.id = widgetId

                    editViewModel.persistSchedule(data)
                    resumed = true
                    changeState(ViewState.CONTENT)
                }
            } catch (e: Exception) {
                Logger.d(e, "Error while getting schedule data")
                // A failure surfaces only while still LOADING; once content is shown, a failed
                // refresh is only logged.
                if (state == ViewState.LOADING) {
                    changeState(ViewState.ERROR)
                }
            }
        }
    }

    private fun onNavigationClick(view: View) {
        onBackPressedDispatcher.onBackPressed()
    }

    private fun onBackPressedCallback() {
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Outside CONTENT with a backup, the state is set directly rather than through
        // changeState, so the loader and fragment are left as they are before the item is handled.
        if (state == ViewState.CONTENT) {
            return handleMenuItem(item)
        } else {
            if (scheduleViewModel.hasBackup()) {
                state = ViewState.CONTENT
                return handleMenuItem(item)
            }
            if (!scheduleViewModel.hasBackup()) {
                return handleMenuItem(item)
            } else {
                if (supportFragmentManager.fragments.size > 0) {
                    changeState(ViewState.LOADING)
                }
            }
        }
        return false
    }

    private fun handleMenuItem(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.acceptButton -> {
                // Accept only asks the editor to exit in CONTENT; in other states the click is
                // still consumed by returning true.
                if (state == ViewState.CONTENT) {
                    scheduleViewModel.notifyExit()
                }
                true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    private fun readWidgetId() {
        val extras = intent.extras
        widgetId = extras!!.getLong("widgetId")
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onStop() {
        // Runs on every stop, before the base class stops; the state collector set up in init
        // reacts to any editing change it causes.
        editViewModel.checkPinAndEnableEditing()
        super.onStop()
    }

    private fun observeViewModel() {
        scheduleViewModel.getTitleLiveData().observe(this, ::onTitleChanged)
        scheduleViewModel.getStateLiveData().observe(this, ::onStateChanged)
        scheduleViewModel.getScheduleLiveData().observe(this, ::onScheduleChanged)
    }

    private fun onTitleChanged(title: Int) {
        setActionBarTitle(title)
    }

    /**
     * IDLE is ignored. SAVE_AND_EXIT saves only a non-empty schedule and shows the loader
     * meanwhile. EXIT detaches and resets without saving. A null event throws.
     */
    private fun onStateChanged(event: ScheduleViewModel.ScheduleEvent?) {
        when (event) {
            ScheduleViewModel.ScheduleEvent.IDLE -> {
                // No action needed for IDLE state
            }
            ScheduleViewModel.ScheduleEvent.SAVE_AND_EXIT ->
                scheduleViewModel.getScheduleLiveData().value?.let { schedule ->
                    if (schedule.temperatureValues.isNotEmpty()) {
                        changeState(ViewState.LOADING)
                        lifecycleScope.launch {
                            try {
                                editViewModel.saveScheduleSuspend(
                                    widgetId,
                                    RawSchedule(schedule.min, schedule.max, schedule.temperatureValues, widgetId)
                                )
                                // Observers are removed before resetSchedule, so any value the
                                // reset publishes never reaches onScheduleChanged and is not
                                // written back through updateScheduleAt.
                                scheduleViewModel.getScheduleLiveData().removeObservers(this@EditScheduleActivity)
                                editViewModel.getScheduleLiveData().removeObservers(this@EditScheduleActivity)
                                changeState(ViewState.INIT)
                                scheduleViewModel.resetSchedule()
                            } catch (e: Exception) {
                                Logger.d(e, "Error while saving schedule data")
                                if (state == ViewState.LOADING) {
                                    // On failure, the last kept edit is written back under its own
                                    // id before the error state closes the screen.
                                    editViewModel.updateScheduleAt(items[0], items[0].id)
                                    changeState(ViewState.ERROR)
                                }
                            }
                        }
                    }
                }
            ScheduleViewModel.ScheduleEvent.EXIT -> {
                scheduleViewModel.getScheduleLiveData().removeObservers(this)
                editViewModel.getScheduleLiveData().removeObservers(this)
                changeState(ViewState.INIT)
                scheduleViewModel.resetSchedule()
            }
            null -> throw NoWhenBranchMatchedException()
        }
    }

    private fun onScheduleChanged(schedule: TemperatureRange?) {
        schedule?.let {
            if (it.temperatureValues.isNotEmpty()) {
                // On the first edit, items is empty, so oldId is 0. toScheduleModel stamps
                // widgetId, so with widgetId 42 every later edit passes 42 as oldId.
                val oldId: Long = if (items.isEmpty()) 0 else items[0].id
                items.clear()
                items.add(it.toScheduleModel())
                editViewModel.updateScheduleAt(it.toScheduleModel(), oldId)
            }
        }
    }

    /**
     * The field is assigned first, so each branch below and any later check already see the new
     * state.
     */
    private fun changeState(viewState: ViewState) {
        state = viewState

        when (state) {
            ViewState.INIT -> {
            }

            ViewState.LOADING -> {
                // View work is posted to the main thread.
                lifecycleScope.launch(Dispatchers.Main) {
                    binding.loadingView.show()
                }
            }

            ViewState.LOADING_DB -> {
                lifecycleScope.launch(Dispatchers.Main) {
                    binding.loadingView.show()
                }
            }

            ViewState.ERROR -> {
                // The error message is shown and the activity finishes at once, so there is no
                // retry on this screen.
                showTimedSnackbar("CONNECTION ERROR PLEASE TRY AGAIN")
                finish()
            }

            ViewState.CONTENT -> {
                // Every entry into CONTENT re-runs showScheduleFragment, which reuses the existing
                // fragment rather than adding another one.
                binding.loadingView.hide()
                showScheduleFragment()
            }
        }
    }

    /**
     * Copies min, max and the values, and always uses the activity's current widgetId as the id.
     */
    private fun TemperatureRange.toScheduleModel() =
        RawSchedule(min, max, temperatureValues, widgetId)

    /**
     * INIT is the idle state both at start and after exit; LOADING and LOADING_DB both show the
     * loader but lead to different paths in loadSchedule.
     */
    private enum class ViewState {
        INIT, LOADING, LOADING_DB, ERROR, CONTENT
    }

    companion object
}
