/*
 * A bottom sheet that shows and changes one thermostat tile's state. newInstance puts the widget
 * id and theme into arguments, and setInitData hands over the tile's last state and setters.
 * setupDialog then inflates the layout, binds the buttons, paints the initial values and starts
 * collecting the view model's state. Clicks redraw the sheet at once and send the change through
 * the tile's setters or the sheet actions, while later state arrives through handleStateUpdate and
 * the forward methods. currentMode, currentState, controlDirection and fanSpeed hold what is
 * shown, and the companion's showing flag is shared by every instance.
 */
package app.thermostat2

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.connection.FanSpeed
import app.connection.ScheduleMode
import app.connection.StateUpdate
import app.connection.SystemMode
import app.connection.ThermostatOption
import app.connection.Toggle
import app.core.parseFloatOrNull
import app.core.resolveThemeColor
import app.core.toRow
import app.databinding.ThermostatSheetBinding
import app.interfaces2.BaseBottomSheetDialog
import app.model.WidgetContent
import app.sylero.ThermostatControlViewModel
import app.thermostat.ThermostatSheetActions
import com.velretec.mygrenton.R
import kotlinx.coroutines.launch
import viewmodels.ViewModelFactoryHelper

/**
 * The thermostat tile's detail sheet: power, manual/scheduled mode, heat/cool direction, fan speed
 * and the target temperature. Changes go to the controller through the tile's setters and the
 * view model; the controller's state comes back through the view model's state.
 */
class ThermostatSheetFragment : BaseBottomSheetDialog() {

    /**
     * Handed over by the tile when it opens the sheet; not kept in arguments.
     */
    data class InitData(
        val widgetId: Long,
        val state: Toggle,
        val mode: ScheduleMode,
        val controlDirection: SystemMode?,
        val fanSpeed: FanSpeed?,
        val currentTemp: Float,
        val targetTemp: Float,
        val operationalState: Toggle,
        val thermostatOption: ThermostatOption?,
        val supportsSchedule: Boolean,
        val setMode: (ScheduleMode) -> Unit,
        val setState: (Toggle) -> Unit,
        @StyleRes val dialogThemeResId: Int?,
        @StyleRes val themeResId: Int?,
    )

    /**
     * View models come from the activity's factory, with the fragment's own default factory passed
     * along as the second argument.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = ViewModelFactoryHelper.getActivityFactory(requireActivity(), super.defaultViewModelProviderFactory)

    private val viewModel: ThermostatControlViewModel by viewModels()

    /**
     * Assigned in setupDialog, so the forward methods, showTargetTemp and stateColor touch views
     * and must only run after it.
     */
    lateinit var binding: ThermostatSheetBinding

    /**
     * Read from arguments in onCreate and stays 0 when the sheet has no arguments, so
     * handleStateUpdate then matches only a widget whose id is 0.
     */
    private var widgetId: Long = 0L
    /**
     * Kept only in memory, so a sheet the system recreates has none and cancels itself in
     * setupDialog.
     */
    private var initData: InitData? = null
    /**
     * Filled by loadThermostatSheet in a coroutine, and until then the ?. calls in
     * applyControlDirection, applyFanSpeed and forwardTargetTemp do nothing.
     */
    private var sheetActions: ThermostatSheetActions? = null

    /**
     * The shown mode and state, written by setInitData and updateModeAndState. The power and mode
     * buttons read the other half of the pair from here.
     */
    var currentMode: ScheduleMode = ScheduleMode.Manual
        private set
    var currentState: Toggle = Toggle.Off()
        private set
    var controlDirection: SystemMode? = null
        private set
    var fanSpeed: FanSpeed? = null
        private set

    /**
     * The +/- buttons step from this value, which forwardTargetTempDelta seeds, so
     * changeTargetTemp does nothing until a value is known.
     */
    val numberPickerHelper = TemperatureStepper()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { widgetId = it.getLong("widgetId") }
    }

    /**
     * Must run before the sheet is shown; without it the sheet cancels itself.
     */
    fun setInitData(initData: InitData) {
        this.initData = initData
        currentMode = initData.mode
        currentState = initData.state
        controlDirection = initData.controlDirection
        fanSpeed = initData.fanSpeed
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        // -1 stands for no theme, because newInstance writes themeResId only when one is given,
        // and a missing key falls back to the plain context.
        val themeResId = arguments?.getInt("themeResId", -1) ?: -1
        val context = if (themeResId != -1) ContextThemeWrapper(requireContext(), themeResId) else requireContext()
        binding = ThermostatSheetBinding.inflate(LayoutInflater.from(context))
        this.dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(binding.root)
        setExpandOnShow(binding.root, dialog)
        setupBottomSheet(true)

        // Copied to a local val so that the smart cast to non-null holds for the rest of the
        // method.
        val data = initData
        if (data == null) {
            dialog.cancel()
            return
        }
        // Set only after the check, so a cancelled sheet never stops a tile from opening another
        // one; onDestroyView clears it.
        showing = true
        bindClicks(data)
        // Paints the tile's last known values so the sheet is filled before the first state
        // update. The operational state's code is handed over as text, e.g. code 1 becomes "1" and
        // counts as running.
        forwardCurrentTemp(data.currentTemp)
        forwardTargetTempDelta(data.targetTemp)
        forwardStateUpdate(data.operationalState.code.toString())
        data.controlDirection?.let { forwardControlDirection(it) }
        showModeAndState(data.mode, data.state)

        // Loading the actions and collecting state run in separate coroutines, so collecting does
        // not wait for sheetActions to be set.
        lifecycleScope.launch {
            sheetActions = viewModel.loadThermostatSheet(widgetId)
        }
        viewModel.startObservingState()
        lifecycleScope.launch {
            viewModel.state.collect(StateObserver(this@ThermostatSheetFragment))
        }
    }

    private fun bindClicks(data: InitData) {
        binding.btnOff.setOnClickListener {
            // Toggles from the shown state rather than the controller's, e.g. shown On sends Off()
            // and redraws with the current mode.
            val next = if (currentState is Toggle.On) Toggle.Off() else Toggle.On()
            data.setState(next)
            showModeAndState(currentMode, next)
        }
        binding.btnManual.setOnClickListener {
            data.setMode(ScheduleMode.Manual)
            showModeAndState(ScheduleMode.Manual, currentState)
        }
        // Without a schedule editor the scheduled mode cannot be chosen here.
        binding.btnScheduled.isEnabled = data.supportsSchedule
        binding.btnScheduled.setOnClickListener {
            data.setMode(ScheduleMode.Scheduled)
            showModeAndState(ScheduleMode.Scheduled, currentState)
        }
        binding.btnWarm.setOnClickListener { applyControlDirection(SystemMode.HEAT) }
        binding.btnCool.setOnClickListener { applyControlDirection(SystemMode.COOL) }
        binding.btnAuto.setOnClickListener { applyFanSpeed(FanSpeed.AUTO) }
        binding.btnLow.setOnClickListener { applyFanSpeed(FanSpeed.LOW) }
        binding.btnMedium.setOnClickListener { applyFanSpeed(FanSpeed.MID) }
        binding.btnHigh.setOnClickListener { applyFanSpeed(FanSpeed.HIGH) }
        // Only the second generation knows fan speeds.
        binding.fanSpeedContainer.visibility = if (data.fanSpeed != null) View.VISIBLE else View.GONE
        binding.sheetManualContainer.tempUp.setOnClickListener { changeTargetTemp(1) }
        binding.sheetManualContainer.tempDown.setOnClickListener { changeTargetTemp(-1) }
    }

    private fun applyControlDirection(mode: SystemMode) {
        sheetActions?.setControlDirection?.invoke(mode)
        // The follow-up runs as ApplyModeAction in lifecycleScope, so it is cancelled along with
        // the fragment's lifecycle.
        lifecycleScope.launch(block = ApplyModeAction(this, mode))
    }

    private fun applyFanSpeed(speed: FanSpeed) {
        sheetActions?.setFanSpeed?.invoke(speed)
        lifecycleScope.launch(block = ApplyStateAction(this, speed))
    }

    private fun changeTargetTemp(steps: Int) {
        // Returns when the stepper has no value yet. Otherwise, e.g. 21.5 with steps -1 gives
        // 21.0, which is shown at once and then handed to SetTemperatureAction.
        val temp = numberPickerHelper.change(steps, System.currentTimeMillis()) ?: return
        showTargetTemp(temp)
        lifecycleScope.launch(block = SetTemperatureAction(this, temp))
    }

    /* State from the view model */

    fun handleStateUpdate(update: StateUpdate) {
        // Only updates that carry this sheet's widget concern it.
        val content = update.widget.filterIsInstance<WidgetContent>()
            .firstOrNull { it.widget.id == widgetId } ?: return
        // SyncThermostatAction gets the row, the content and the time the update arrived, and runs
        // in lifecycleScope.
        lifecycleScope.launch(block = SyncThermostatAction(content.toRow(), this, System.currentTimeMillis(), content))
    }

    fun showModeAndState(mode: ScheduleMode, state: Toggle) {
        // Drawing runs in a coroutine, so it happens after the click handler has returned.
        lifecycleScope.launch { ShowModeAndStateAction(mode, state, this@ThermostatSheetFragment).invoke(this) }
    }

    fun updateModeAndState(mode: ScheduleMode, state: Toggle) {
        // Only stores the pair and changes no views.
        currentMode = mode
        currentState = state
    }

    /* Forwarded from the actions */

    suspend fun forwardTargetTemp(temp: Float) {
        sheetActions?.setTargetTemp?.invoke(temp)
    }

    fun forwardTargetTempDelta(temp: Float) {
        // The stepper keeps its own copy through setValue, which does not count as a user change,
        // while the text shows temp as given.
        numberPickerHelper.setValue(temp)
        showTargetTemp(temp)
    }

    fun forwardCurrentTemp(temp: Float) {
        // Any comma in the formatted text becomes a point, so a locale that writes 21,5 still
        // shows 21.5.
        binding.ivCurrent.text = getString(R.string.tv_thermostat_current_temp, temp).replace(",", ".")
    }

    fun forwardStateUpdate(operationalState: String) {
        // Any non-zero number counts as running.
        val running = (operationalState.parseFloatOrNull() ?: 0f) != 0f
        binding.ivThermoRunning.visibility = if (running) View.VISIBLE else View.INVISIBLE
    }

    fun forwardControlDirection(mode: SystemMode) {
        controlDirection = mode
        // Both buttons are drawn against currentState, so while it is Off they are disabled and
        // grey whatever the direction.
        forwardImageButton(binding.btnWarm, mode == SystemMode.HEAT, currentState)
        forwardImageButton(binding.btnCool, mode == SystemMode.COOL, currentState)
    }

    fun forwardFanSpeed(speed: FanSpeed, state: Toggle) {
        fanSpeed = speed
        forwardImageButton(binding.btnAutoIv, speed == FanSpeed.AUTO, state)
        forwardImageButton(binding.btnLowIv, speed == FanSpeed.LOW, state)
        forwardImageButton(binding.btnMedium, speed == FanSpeed.MID, state)
        forwardImageButton(binding.btnHigh, speed == FanSpeed.HIGH, state)
    }

    fun forwardMode(mode: ScheduleMode) {
        // While the thermostat is off, the off page from forwardState stays up and the mode is
        // neither shown nor stored.
        if (currentState is Toggle.Off) return
        // Any mode other than the three named, Manual included, shows the manual page.
        val (page, label) = when (mode) {
            ScheduleMode.HeatUp -> binding.sheetHeatUpContainer.root to R.string.tv_thermostat_state_heat_up
            ScheduleMode.Holiday -> binding.sheetHolidayContainer.root to R.string.tv_thermostat_state_holiday
            ScheduleMode.Scheduled -> binding.sheetScheduledContainer.root to R.string.tv_thermostat_state_scheduled
            else -> binding.sheetManualContainer.root to R.string.tv_thermostat_state_manual
        }
        binding.vfContent.displayedChild = binding.vfContent.indexOfChild(page)
        binding.tvSecondary.setText(label)
    }

    fun forwardState(state: Toggle) {
        // Only Off switches pages; On leaves the page for forwardMode to choose.
        if (state is Toggle.On) return
        binding.vfContent.displayedChild = binding.vfContent.indexOfChild(binding.sheetOffContainer.root)
        binding.tvSecondary.setText(R.string.tv_thermostat_state_off)
    }

    fun forwardFrameButton(icon: ImageView, frame: FrameLayout, selected: Boolean, state: Toggle) {
        frame.isSelected = selected
        icon.setColorFilter(stateColor(selected))
    }

    fun forwardTextButton(text: TextView, frame: FrameLayout, selected: Boolean, state: Toggle) {
        // Modes can only be chosen while the thermostat is on.
        frame.isEnabled = state is Toggle.On
        frame.isSelected = selected
        // Highlighted only when selected and on, e.g. a selected mode while the thermostat is off
        // is grey.
        text.setTextColor(stateColor(selected && state is Toggle.On))
    }

    fun forwardImageButton(image: ImageView, selected: Boolean, state: Toggle) {
        image.isEnabled = state is Toggle.On
        image.isSelected = selected
        image.setColorFilter(stateColor(selected && state is Toggle.On))
    }

    private fun showTargetTemp(temp: Float) {
        // Formats with the default locale and then swaps a comma for a point, e.g. 21.0 becomes
        // "21.0°C". It writes all three pages so that whichever page vfContent shows is current.
        val text = String.format("%.1f°C", temp).replace(",", ".")
        binding.sheetManualContainer.targetTemp.text = text
        binding.sheetHeatUpContainer.targetTemp.text = text
        binding.sheetHolidayContainer.targetTemp.text = text
    }

    /**
     * The theme's primary colour for an active control, otherwise widget_state_off.
     */
    private fun stateColor(active: Boolean): Int =
        if (active) binding.root.context.resolveThemeColor(android.R.attr.colorPrimary)
        else binding.root.context.getColor(R.color.widget_state_off)

    override fun onDestroyView() {
        // Clears the flag so that the tile may open a new sheet.
        showing = false
        super.onDestroyView()
    }

    companion object {
        // Set while a sheet is on screen, so a tile does not open a second one.
        private var showing = false

        fun isShowing(): Boolean = showing

        /**
         * widgetId always goes into arguments, but themeResId only when it is non-null;
         * setupDialog reads it back with -1 meaning missing.
         */
        fun newInstance(widgetId: Long, @StyleRes themeResId: Int?) = ThermostatSheetFragment().apply {
            arguments = Bundle().apply {
                putLong("widgetId", widgetId)
                themeResId?.let { putInt("themeResId", it) }
            }
        }
    }
}
