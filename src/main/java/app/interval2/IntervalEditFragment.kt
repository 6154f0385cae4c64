/*
 * Edits one timed temperature interval through the activity-scoped ScheduleEditViewModel that it
 * shares with other screens. onCreateView loads a working copy from the view model, and two picker
 * adapters replace that copy as the user changes start, end or temperature. Each change re-runs
 * validation, which toggles the accept menu item and may show a warning snackbar. Saving goes
 * through an action registered with the view model in onStart and released in onStop. A back press
 * either leaves at once or asks to discard when the view model reports changes.
 */
package app.interval2

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import app.common.dialog.resolveThemeColor
import app.common.dialog.showConfirmDialog
import app.common.dialog.showSnackbar
import app.databinding.EditIntervalFragmentBinding
import app.schedule.model.Meridiem
import app.schedule.model.PickerItem
import app.schedule.model.PickerUnit
import app.schedule.model.TimedTemperature
import app.schedule5.ScheduleEditViewModel
import com.velretec.mygrenton.R
import logging.Logger
import app.ui.adapters.TimePickerAdapter as ValuePickerAdapter

class IntervalEditFragment : UiStateUpdater() {
    private val viewModel: ScheduleEditViewModel by activityViewModels()
    /**
     * Lazy because the adapter's callback refers to both adapters. It is first touched in
     * onViewCreated, after newInterval has been loaded.
     */
    private val timeAdapter: ValuePickerAdapter by lazy { createTimeAdapter() }
    private val temperatureAdapter: ValuePickerAdapter by lazy {
        createTemperatureAdapter()
    }
    private lateinit var binding: EditIntervalFragmentBinding
    private lateinit var acceptButton: MenuItem
    /**
     * Working copy. Each picker change replaces it with a modified copy, and it is what hasChanges
     * compares and saveInterval stores.
     */
    private lateinit var newInterval: TimedTemperature

    /**
     * Index 0 is the start row and index 1 the end row, matching the order submitted in
     * onViewCreated. A null value resets the time in the view model but leaves newInterval
     * unchanged.
     */
    private fun createTimeAdapter() = ValuePickerAdapter(PickerUnit.TimeUnit2.Hours(isAfterNoon = Meridiem.AM)) { v, idx ->

        v?.let {
            when (idx) {
                0 -> newInterval = newInterval.copy(startTime = it as Int)
                1 -> newInterval = newInterval.copy(endTime = it as Int)
                else -> Logger.log("other value $it")
            }
        }
        if (v == null) viewModel.resetTime()
        // Validation runs on every callback, null included. The edited row is then refreshed by
        // index and the other adapter is refreshed entirely.
        validateInterval()
        timeAdapter.notifyValueChanged(idx)
        temperatureAdapter.notifyValueChanged()
    }

    private fun createTemperatureAdapter() = ValuePickerAdapter(
        PickerUnit.TemperatureUnit.Celsius(
            maxTemperature = viewModel.getMaxTemperature(),
            minTemperature = viewModel.getMinTemperature()
        )
    ) { v, idx ->
        v?.let {
            when (idx) {
                // The value is clamped before it is stored, so the working copy stays within the
                // view model's limits.
                0 -> newInterval = newInterval.copy(temperature = clampTemperature(it as Float))
                else -> Logger.log("other value $it")
            }
        }
        if (v == null) viewModel.resetTemperature()
        validateInterval()
        timeAdapter.notifyValueChanged()
        temperatureAdapter.notifyValueChanged(idx)
    }

    companion object {
        fun newInstance(): IntervalEditFragment = IntervalEditFragment()
    }

    private fun setAcceptEnabled(actionEnabled: Boolean) {
        acceptButton.isEnabled = actionEnabled
        val color = if (actionEnabled) {
            requireContext().resolveThemeColor(R.attr.colorPrimary)
        } else {
            ContextCompat.getColor(requireContext(), R.color.material_on_background_disabled)
        }
        acceptButton.icon?.setTint(color)
    }

    /**
     * With a minimum of 5 and a maximum of 30, an input of 35 gives 30, 2 gives 5 and 21.5 is
     * kept. The minimum check is applied last.
     */
    private fun clampTemperature(temperature: Float): Float {
        val result = if (temperature > viewModel.getMaxTemperature()) viewModel.getMaxTemperature() else temperature
        return if (temperature < viewModel.getMinTemperature()) viewModel.getMinTemperature()
        else result
    }

    private fun validateInterval(): Boolean {
        // The check is strict. Start 8 with end 8 is rejected, and so is an end below the start,
        // such as 22 to 6.
        val isValid = newInterval.endTime > newInterval.startTime
        // This touches the lateinit acceptButton, so validation needs the options menu to exist
        // already.
        setAcceptEnabled(isValid)
        if (!isValid) {
            showSnackbar(R.string.interval_warning)
        }
        return isValid
    }

    private fun onDiscardConfirmed(dlg: DialogInterface) {
        viewModel.discardChanges()
        parentFragmentManager.popBackStack()
        // The changes are discarded and the back stack is popped before the dialog is closed.
        dlg.dismiss()
    }

    private fun onEditingResumed() {
        viewModel.resumeEditing()
        // Clearing the flag lets a later back press show the dialog again.
        setDiscardDialogShown(false)

    }

    /*
    * Validates the interval and, if valid, saves it and leaves the screen.
    * */

    private fun onSaveClicked() {
        if (validateInterval()) {
            viewModel.saveInterval(newInterval)
            parentFragmentManager.popBackStack()
        }
    }

    // Asks for confirmation before discarding unsaved changes.
    override fun onBackRequested() {
        viewModel.prepareForBack()
        if (viewModel.hasChanges(newInterval)) {
            // The flag keeps repeated back presses from stacking a second dialog.
            if (!isDiscardDialogShown()) {
                requireContext().showConfirmDialog(
                    R.string.cancel_editing_title, R.string.cancel_editing_text,
                    onPositive = { dlg -> onDiscardConfirmed(dlg) },
                    onCancel = { onEditingResumed() })
                setDiscardDialogShown(true)
            }
        } else {
            parentFragmentManager.popBackStack()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Takes the first menu item as the accept action. It starts enabled whatever the
        // interval's state.
        acceptButton = menu.getItem(0)
        setAcceptEnabled(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        newInterval = viewModel.loadInterval()
        binding = EditIntervalFragmentBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // The action is registered on every start and dropped by release in onStop, so saving only
        // works while the fragment is started.
        viewModel.setSaveAction { onSaveClicked() }
    }

    override fun onStop() {
        viewModel.release()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The start row uses the adapter's AM unit, while the end row gets its own PM unit.
        val timeItems = listOf(
            PickerItem(
                name = getString(R.string.start_text),
                value = newInterval.startTime.toString(),
                unit = timeAdapter.getUnit()
            ),
            PickerItem(
                name = getString(R.string.end_text),
                value = newInterval.endTime.toString(),
                unit = PickerUnit.TimeUnit2.Hours(isAfterNoon = Meridiem.PM)
            )
        )
        timeAdapter.submitItems(timeItems)
        viewModel.setTitle(R.string.interval_title)
        binding.timeContainer.adapter = timeAdapter
        val temperatureItems = listOf(
            PickerItem(
                name = getString(R.string.temperature_text),
                value = newInterval.temperature.toString(),
                unit = temperatureAdapter.getUnit()
            )
        )
        temperatureAdapter.submitItems(temperatureItems)
        binding.valueContainer.adapter = temperatureAdapter
        // A null animator makes the value-change notifications apply without animation.
        binding.timeContainer.itemAnimator = null
        binding.valueContainer.itemAnimator = null
        setHasOptionsMenu(true)
        // Tied to this fragment's lifecycle, so the callback is removed when the fragment is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this) { onBackRequested() }
    }
}
