/*
 * Shows a multi-sensor widget's readings as a list the user can reorder by dragging, and remembers
 * that order for each widget. onCreate reads the widget and client ids, sets up the list and loads
 * the widget snapshot off the main thread. bindWidget stores the widget, fills the list and
 * subscribes to live state updates, and each update rebuilds the list. The shouldRefresh flag, set
 * by the list's touch listener, holds off those rebuilds during a drag. The order is saved to
 * shared preferences on finger release and on save, and buildSensorList applies it. When the
 * PIN-check state reports enabled, the screen closes.
 */
package com.velretec.mygrenton.view.briribex.page.multi_sensor

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.connection.CluConnectionManager
import app.connection.StateUpdate
import app.core.toRow
import app.databinding.ActivityReorderInterfaceBinding
import app.model.WidgetContent
import app.resources.UnicodeIconManager
import app.ui.reorder.ReorderTouchCallback
import app.viewmodel.PinCheckViewModel
import app.widget.SensorDisplay
import client.ClientId
import com.velretec.mygrenton.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber
import ui.adapter.ItemListAdapter
import ui2.ObjectRepository
import widget.KeyGridWidget

class MultiSensorActivity : MultiSensorBaseActivity() {
    companion object

    // Assigned once the widget snapshot has loaded
    private lateinit var widget: KeyGridWidget
    private var widgetId = 0L
    private lateinit var clientId: ClientId

    private lateinit var sensorAdapter: ItemListAdapter
    private lateinit var itemTouchHelper: ItemTouchHelper
    /**
     * False from the first ACTION_MOVE on the list until ACTION_UP; while false, state updates
     * don't replace the adapter items, so incoming values can't reset a drag in progress.
     */
    private var shouldRefresh: Boolean = true
    private var screenTitle = ""

    private val pinCheckViewModel: PinCheckViewModel by viewModels()

    override fun setupToolbar(toolbar: Toolbar, navigationIcon: Int) {
        super.setupToolbar(toolbar, navigationIcon)
        supportActionBar?.title = screenTitle
    }

    override fun applyThemeOnCreate() {
        // A caller may pass a theme as "themeResId"; -1, the default when the extra is absent,
        // falls back to the base theme.
        val newTheme = this.intent.getIntExtra("themeResId", -1)
        if (newTheme != -1) {
            setThemeResId(newTheme)
            setTheme(newTheme)
        } else {
            super.applyThemeOnCreate()
        }
    }

    override fun getDecorRootView(): ConstraintLayout = binding.root

    /**
     * Shared ViewBinding for the screen.
     */
    private lateinit var binding: ActivityReorderInterfaceBinding

    /**
     * Loads the widget snapshot shown on this screen.
     */
    @Inject
    lateinit var uiRepository: ObjectRepository

    @Inject
    lateinit var stateRepository: CluConnectionManager

    @Inject
    lateinit var fontIconUnicodeResolver: UnicodeIconManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyThemeOnCreate()
        binding = ActivityReorderInterfaceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupEdgeToEdge()
        setupToolbar(binding.abl.toolbar, R.drawable.ic_close_themed)
        // Must run before the snapshot load below, because widgetId stays 0 until it is read here.
        readIntentExtras()

        val dividerItemDecoration =
            DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(this, R.drawable.sensor_list_divider)!!
        dividerItemDecoration.setDrawable(drawable)

        binding.rvInterfaces.layoutManager = LinearLayoutManager(this)
        binding.rvInterfaces.addItemDecoration(
            dividerItemDecoration,
            RecyclerView.NO_POSITION,
        )
        sensorAdapter = ItemListAdapter(this, fontIconUnicodeResolver)
        binding.rvInterfaces.adapter = sensorAdapter

        // The snapshot is fetched on the IO scheduler and handled on the main thread. Errors are
        // only logged, so the list stays empty and widget stays unassigned.
        getDisposables().add(
            uiRepository.getObjectSnapshot(widgetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bindWidget(it) }, { logError(it) }),
        )

        // Collects PIN-check state while the activity's lifecycle scope is alive and closes the
        // screen as soon as a state reports enabled.
        lifecycleScope.launch {
            pinCheckViewModel.getState().collect {
                if (it.enabled) finish()
            }
        }
    }

    override fun onStop() {
        // Starts a PIN check each time the screen stops; the collector in onCreate acts on the
        // result.
        pinCheckViewModel.checkPin()
        super.onStop()
    }

    private fun buildSensorList(): MutableList<SensorDisplay> {
        val items = mutableListOf<SensorDisplay>()

        // Default order is temperature, pressure, light, CO2, humidity, sound, VCO, which differs
        // from the field order. Absent sensors are simply left out.
        widget.first?.let { items.add(SensorDisplay.TemperatureDisplay(it.value.currentValue)) }
        widget.fourth?.let { items.add(SensorDisplay.PressureDisplay(it.value.currentValue)) }
        widget.second?.let { items.add(SensorDisplay.LightDisplay(it.value.currentValue)) }
        widget.fifth?.let { items.add(SensorDisplay.Co2Display(it.value.currentValue)) }
        widget.third?.let { items.add(SensorDisplay.HumidityDisplay(it.value.currentValue)) }
        widget.seventh?.let { items.add(SensorDisplay.SoundDisplay(it.value.currentValue)) }
        widget.sixth?.let { items.add(SensorDisplay.VcoDisplay(it.value.currentValue)) }

        val ids = getSharedPreferences("MultiSensorWidget$widgetId", MODE_PRIVATE).getString("IDIS", "")
        if (!ids.isNullOrBlank()) {
            // Every comma-separated entry must parse as an Int, or toInt throws here.
            val order = ids.split(",").map { it.toInt() }
            // The saved value lists sensor kinds (indexes in the full default list) in display
            // order, and sensors it doesn't list follow in default order. For example, "2,0,1" puts
            // light first, then temperature, then pressure, and the others follow as they are.
            val reordered = order.mapNotNull { kind -> items.firstOrNull { it.kind == kind } } + items.filter { it.kind !in order }
            return reordered.toMutableList()
        }
        return items
    }

    private fun bindWidget(content: WidgetContent) {
        // The content must map to a KeyGridWidget, or the cast throws.
        widget = content.toRow() as KeyGridWidget
        setupSensorList()
        // The title changes only when the label isn't null. It is also kept in screenTitle so that
        // setupToolbar shows it.
        widget.widget.label?.let {
            screenTitle = it
            binding.abl.toolbar.title = screenTitle
        }
        // Live updates are subscribed only after widget is assigned, because handleStateUpdate and
        // buildSensorList read it.
        getDisposables().add(
            stateRepository.subscribeWithDemoCheck(listOf(widget))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { handleStateUpdate(it) },
                    { logError(it) },
                ),
        )
    }

    private fun handleStateUpdate(stateUpdate: StateUpdate) {
        // first throws NoSuchElementException if no WidgetContent in the update has this widgetId.
        stateUpdate.widget.filterIsInstance<WidgetContent>().first { it.widget.id == widgetId }
            .let {
                widget = it.toRow() as KeyGridWidget
            }
        // widget is still updated during a drag, so the rebuild after the drag uses the latest
        // values.
        if (shouldRefresh) sensorAdapter.setItems(buildSensorList())
    }

    private fun logError(error: Throwable) {
        Timber.e(error)
    }

    private fun readIntentExtras() {
        // The extras bundle must be present or this throws; a missing "widgetId" key yields 0.
        intent.extras!!.let {
            widgetId = it.getLong("widgetId")
            clientId = ClientId.of(it.getInt("clientId"))
        }
    }

    private fun saveSensorOrder() {
        // The keys come from the adapter's current order, which already includes any drags.
        val keys = sensorAdapter.mapItemKeys()
        // At most the first seven keys are saved, joined with commas, for example "0,1,2,3,4,5,6".
        // buildSensorList reads this string back.
        val order = keys.take(7)
        getSharedPreferences("MultiSensorWidget$widgetId", MODE_PRIVATE)
            .edit()
            .putString("IDIS", order.joinToString(","))
            .apply()
    }

    private fun setupSensorList() {
        // Skipped while the user is dragging items
        if (!shouldRefresh) return

        sensorAdapter.setItems(buildSensorList())
        val itemTouchHelperCallback = ReorderTouchCallback(sensorAdapter)
        itemTouchHelper = ItemTouchHelper(itemTouchHelperCallback)
        itemTouchHelper.attachToRecyclerView(binding.rvInterfaces)

        // The listener returns false so each event still reaches the RecyclerView's own handling.
        binding.rvInterfaces.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // Any finger release, even after a plain tap, saves the current order and turns
                // refreshing back on.
                saveSensorOrder()
                shouldRefresh = true
            }
            if (event.action == MotionEvent.ACTION_MOVE) {
                shouldRefresh = false
            }
            false
        }

        sensorAdapter.setListener(itemTouchHelper)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean = true

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.m_save) {
            // Saves the current order before closing, so buildSensorList applies it the next time
            // this widget's screen opens.
            saveSensorOrder()
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        val saveItem = menu?.findItem(R.id.m_save)
        // The save item has a custom action view, which takes the clicks itself, so each click is
        // passed on to onOptionsItemSelected.
        saveItem?.let { item -> item.actionView?.setOnClickListener { onOptionsItemSelected(item) } }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onDestroy() {
        // Disposes the snapshot and state subscriptions, so no update reaches the adapter after
        // the screen is destroyed.
        getDisposables().dispose()
        super.onDestroy()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Makes the toolbar's close icon act the same as the back button.
        onBackPressedDispatcher.onBackPressed()
        return true
    }
}
