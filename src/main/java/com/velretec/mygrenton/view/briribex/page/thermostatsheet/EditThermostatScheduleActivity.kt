/*
 * Lets the user edit one thermostat widget's schedule: day and night temperatures and start times,
 * for weekdays and for the weekend. The widget is picked by the "widgetId" intent extra. onCreate
 * loads the schedule through the view model and moves between loading, error and content panels. A
 * successful load fills four temperature pickers and four time fields. The save item is shown only
 * in the content state; it rebuilds a ThermostatSchedule from the inputs and closes the screen
 * once the save completes. Pausing drops all subscriptions and resuming re-attaches them, and a
 * true value from the view model's loading-state flow finishes the activity.
 */
package com.velretec.mygrenton.view.briribex.page.thermostatsheet

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import base.BaseActivity
import com.velretec.mygrenton.R
import com.jakewharton.rxbinding2.view.RxView
import dialog.TimePickDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.activity_edit_schedule.*
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import model.ThermostatSchedule
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter
import app.thermostat2.TemperaturePicker
import timber.log.Timber
import app.core.AppSchedulers
import util.showToast
import app.sylero.ThermostatScheduleViewModel as ScheduleViewModel

class EditThermostatScheduleActivity : BaseActivity() {
    /**
     * Stays 0 until readWidgetId runs; both loading and saving send this id.
     */
    private var widgetId: Long = 0

    /**
     * Null until onPrepareOptionsMenu runs, so setSaveMenuItemEnabled does nothing before then.
     */
    private var saveMenuItem: MenuItem? = null
    /**
     * 24-hour pattern, e.g. "07:05". The same formatter writes and parses every time field, so the
     * parsing in setupTimeField and buildScheduleFromInputs depends on the text having been
     * written through it.
     */
    private val timeFormatter = DateTimeFormatter.ofPattern("HH:mm")

    /*Weekdays*/
    private val weekdaysDayPicker by lazy {
        TemperaturePicker(
            np_weekdays_day
        )
    }
    private val weekdaysNightPicker by lazy {
        TemperaturePicker(
            np_weekdays_night
        )
    }
    /*Weekend*/
    private val weekendDayPicker by lazy {
        TemperaturePicker(
            np_weekend_day
        )
    }
    private val weekendNightPicker by lazy {
        TemperaturePicker(
            np_weekend_night
        )
    }

    /**
     * View model that loads and saves the schedule
     */
    internal lateinit var viewModel: ScheduleViewModel
    /**
     * Mirrors the last showState call; onResume and onPrepareOptionsMenu decide what to do from
     * it.
     */
    private var state = ScheduleState.LOADING

    /**
     * Set when pending requests were dropped on pause, so onResume subscribes again.
     */
    private var requestsCleared = false

    /**
     * Treats the toolbar's Up (close icon) exactly like Back.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        initActivity(injectorRequired = true, injectModelsRequired = false)
        super.onCreate(savedInstanceState)
        // The view model is obtained after super.onCreate: the application component's factory
        // hands it the activity's saved state, which is restored there.
        viewModel =
            ViewModelProvider(
                this,
                viewModelFactory
            )[ScheduleViewModel::class.java]

        // Must come before setupViews and the later steps, which all touch views from this layout.
        setContentView(R.layout.activity_edit_schedule)

        setupViews()
        setupToolbar(toolbar, R.drawable.ic_close_themed)
        supportActionBar?.title = getString(R.string.title_edit_schedule)

        // Runs before loadSchedule so the first request uses the real id instead of the default 0.
        readWidgetId()
        observeRetryClicks()
        loadSchedule()
        // Collected in lifecycleScope, so collection is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            viewModel.loadingState.collect(StateCollector(this@EditThermostatScheduleActivity))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_save, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.m_save -> {
                // Sends a schedule built from the current inputs. On error it logs, shows a toast
                // and leaves the screen open; on completion it closes. The disposable joins
                // disposables, so onPause cancels a save still in flight.
                viewModel.saveSchedule(widgetId, buildScheduleFromInputs()).subscribeBy(
                    onError = {
                        Timber.e(it)
                        showToast(this, "Error: " + it.localizedMessage)
                    },
                    onComplete = {
                        finish()
                    }).addTo(disposables)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Drops requests before the superclass pause handling runs.
     */
    override fun onPause() {
        disposeRequests()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (requestsCleared) {
            requestsCleared = false
            observeRetryClicks()
            // Reloads only when the interrupted load never finished. In ERROR or CONTENT the
            // screen is kept as it is, so a reload cannot overwrite the user's edits.
            if (state == ScheduleState.LOADING) {
                loadSchedule()
            }
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        saveMenuItem = menu.findItem(R.id.m_save)
        // A menu item with a custom action view does not route clicks to onOptionsItemSelected by
        // itself, so the click is forwarded here.
        saveMenuItem?.actionView?.setOnClickListener {
            saveMenuItem?.let { onOptionsItemSelected(it) }
        }
        // showState may have run before the menu existed, when saveMenuItem was still null, so the
        // current state is applied again here.
        setSaveMenuItemEnabled(state == ScheduleState.CONTENT)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onStop() {
        viewModel.verifyPin()
        super.onStop()
    }

    /*****************************************************************************************
     * Private methods
     */
    private fun readWidgetId() {
        //Read widgetId passed as intent extra
        widgetId = intent.extras!!.getLong("widgetId")
    }

    /**
     * The time fields are written only through timeFormatter (see setupTimeField), so they take
     * no typing: a tap opens the time dialog.
     */
    private fun setupViews() {
        // Leaving the fields unfocusable keeps the keyboard from opening; the click listener set
        // in setupTimeField still fires.
        listOf(et_weekdays_day_start, et_weekdays_night_start, et_weekend_day_start, et_weekend_night_start)
            .forEach { it.isFocusable = false }
    }

    private fun observeRetryClicks() {
        // Each click restarts loadSchedule. Results are observed on the main thread because
        // loadSchedule changes views.
        RxView.clicks(btn_retry).subscribeOn(AppSchedulers.clickScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                loadSchedule()
            }
            .addTo(disposables)
    }

    /**
     * Shows LOADING first. The panel switches to CONTENT only after showSchedule has filled the
     * inputs, and any error lands in ERROR, where the retry button applies.
     */
    private fun loadSchedule() {
        showState(ScheduleState.LOADING)
        viewModel.getSchedule(widgetId).subscribeBy(onError = {
            Timber.d(it, "Error while getting schedule data")
            showState(ScheduleState.ERROR)
        }, onSuccess = {
            showSchedule(it)
            showState(ScheduleState.CONTENT)
        }).addTo(disposables)
    }

    private fun disposeRequests() {
        // CompositeDisposable.clear disposes every subscription but keeps the container usable for
        // later addTo calls.
        disposables.clear()
        requestsCleared = true
    }

    /**
     * The parameter shadows the field, hence the this.state assignment.
     */
    private fun showState(state: ScheduleState) {
        this.state = state
        when (state) {
            ScheduleState.LOADING -> {
                progress_bar.visibility = View.VISIBLE
                layout_error.visibility = View.GONE
                layout_content.visibility = View.GONE
                setSaveMenuItemEnabled(false)
            }
            ScheduleState.ERROR -> {
                progress_bar.visibility = View.GONE
                layout_error.visibility = View.VISIBLE
                layout_content.visibility = View.GONE
                setSaveMenuItemEnabled(false)
            }
            ScheduleState.CONTENT -> {
                progress_bar.visibility = View.GONE
                layout_error.visibility = View.GONE
                layout_content.visibility = View.VISIBLE
                setSaveMenuItemEnabled(true)
            }
        }
    }

    /**
     * Hides and disables the item together, so it can neither be seen nor triggered outside
     * CONTENT.
     */
    private fun setSaveMenuItemEnabled(enabled: Boolean) {
        saveMenuItem?.isVisible = enabled
        saveMenuItem?.isEnabled = enabled
    }

    private fun showSchedule(schedule: ThermostatSchedule) {
        fillPickers(schedule)
        setupTimeField(et_weekdays_day_start, schedule.weekdaysDayStart)
        setupTimeField(et_weekdays_night_start, schedule.weekdaysNightStart)
        setupTimeField(et_weekend_day_start, schedule.weekendDayStart)
        setupTimeField(et_weekend_night_start, schedule.weekendNightStart)
    }

    /**
     * Each picker is called with 0, the schedule's shared maxValue and its own stored value. For
     * example, maxValue 30 and weekdaysDayValue 21 give setRange(0f, 30f, 21f).
     */
    private fun fillPickers(schedule: ThermostatSchedule) {
        weekdaysDayPicker.setRange(
            0f,
            schedule.maxValue,
            schedule.weekdaysDayValue
        )
        weekdaysNightPicker.setRange(
            0f,
            schedule.maxValue,
            schedule.weekdaysNightValue
        )
        weekendDayPicker.setRange(
            0f,
            schedule.maxValue,
            schedule.weekendDayValue
        )
        weekendNightPicker.setRange(
            0f,
            schedule.maxValue,
            schedule.weekendNightValue
        )
    }

    /**
     * Writes the formatted time and wires the field's click to a time dialog.
     */
    private fun setupTimeField(et: EditText, time: LocalTime) {
        et.setText(time.format(timeFormatter))
        et.setOnClickListener {
            // Parses the field's current text rather than the loaded time, so the dialog opens at
            // the latest pick. For example, "06:30" opens it at hour 6, minute 30.
            val localTime = LocalTime.parse(et.text, timeFormatter)
            val timePicker = TimePickDialog(
                this,
                localTime.hour,
                localTime.minute,
                R.font.neosanspro_regular
            ) {
                // The chosen time is written back through the same formatter, which keeps later
                // parsing valid.
                et.setText(it.format(timeFormatter))
            }
            timePicker.apply {
                create()
                setTitle(R.string.dialog_thermostat_schedule_time_picker_title)
                setPositiveButton(R.string.dialog_thermostat_schedule_time_picker_positive)
                setNegativeButton(R.string.dialog_thermostat_schedule_time_picker_negative)
                show()
            }
        }
    }

    /**
     * maxValue is read from weekdaysDayPicker alone, since fillPickers gives all four pickers the
     * same maximum. Each time is parsed back from its field's HH:mm text.
     */
    private fun buildScheduleFromInputs(): ThermostatSchedule {
        return ThermostatSchedule(
            maxValue = weekdaysDayPicker.maxValue,
            weekdaysDayStart = LocalTime.parse(et_weekdays_day_start.text, timeFormatter),
            weekdaysNightStart = LocalTime.parse(et_weekdays_night_start.text, timeFormatter),
            weekdaysDayValue = weekdaysDayPicker.value,
            weekdaysNightValue = weekdaysNightPicker.value,
            weekendDayStart = LocalTime.parse(et_weekend_day_start.text, timeFormatter),
            weekendNightStart = LocalTime.parse(et_weekend_night_start.text, timeFormatter),
            weekendDayValue = weekendDayPicker.value,
            weekendNightValue = weekendNightPicker.value
        )
    }

    /*****************************************************************************************
     * Private classes
     */
    companion object
    /**
     * One value per panel that showState can display.
     */
    private enum class ScheduleState {
        LOADING, ERROR, CONTENT
    }

    /**
     * Holds the activity so an emitted state can close it.
     */
    private class StateCollector(val activity: EditThermostatScheduleActivity) :
        FlowCollector<ScheduleViewModel.LoadingState> {
        override suspend fun emit(value: ScheduleViewModel.LoadingState) {
            // Only a true value finishes the activity; false emissions are ignored.
            if (value.value) {
                activity.finish()
            }
        }
    }
}
