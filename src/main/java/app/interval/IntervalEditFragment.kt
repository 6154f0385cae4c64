/*
 * Edits one schedule interval on a working copy taken from the shared view model, with start and
 * end in a clock picker and the value in a scaled picker bounded by the view model's min and max
 * temperature. Each picker callback builds a new TimeInterval; time edits re-check that end is
 * after start and enable or grey out the menu's accept item, and value edits are clamped into
 * range. The copy is written back only by onSaveClicked, which the view model triggers through the
 * exit listener registered in onStart. Order matters: newinterval is set in onCreateView before
 * the lazy adapters are first read, and acceptButton exists only after the options menu is
 * created.
 */
package app.interval

import timber.log.Timber

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.activityViewModels
import com.velretec.mygrenton.R
import app.databinding.EditIntervalFragmentBinding
import androidx.core.content.ContextCompat
import ui.picker.PickerAdapter
import schedule.MeasurementsUnit
import schedule.Meridiem
import schedule.PickerItem
import schedule.TimeInterval
import ui.resolveColor
import ui.showConfirmDialog
import ui.showSnackbar
import scheduleeditor.ScheduleViewModel

/**
 * Lets the user edit the start, end and value of a schedule interval.
 */
class IntervalEditFragment : BaseEditFragment() {
    private lateinit var binding: EditIntervalFragmentBinding
    private lateinit var acceptButton: MenuItem

    /**
     * Working copy; the view model keeps the old interval until onSaveClicked, so discarding only
     * has to pop the back stack.
     */
    private lateinit var newinterval: TimeInterval

    private val viewModel: ScheduleViewModel by activityViewModels()

    /**
     * Lazy because the adapter reads newinterval and the view model, which are ready only after
     * onCreateView.
     */
    private val intervalAdapter: PickerAdapter by lazy {
        createIntervalAdapter()
    }

    private val valueAdapter: PickerAdapter by lazy {
        createValueAdapter()
    }

    private fun createValueAdapter(): PickerAdapter =
        PickerAdapter(
            measurementsUnit =
                MeasurementsUnit.OtherData.ScaledUnit(
                    value = newinterval.itemValues,
                    lower = viewModel.minTemperature,
                    upper = viewModel.maxTemperature,
                ),
            listener = ::onValueChanged,
        )

    private fun createIntervalAdapter(): PickerAdapter =
        PickerAdapter(
            measurementsUnit =
                MeasurementsUnit.Mode.ClockMode(
                    meridiem = Meridiem.AM,
                ),
            listener = ::onIntervalValueChanged,
        )

    companion object {
        /**
         * Creates a new instance of the IntervalEditFragment.
         *
         * @return the created instance.
         */
        fun newInstance(): IntervalEditFragment = IntervalEditFragment()
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater,
    ) {
        super.onCreateOptionsMenu(menu, inflater)
        // The first menu item is taken as the accept action; setAcceptEnabled and validateInterval
        // both need it, so they must not run before the menu exists.
        acceptButton = menu.getItem(0)
        setAcceptEnabled(enabled = true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Re-read on every view creation, so the editor always starts from the interval currently
        // held by the view model.
        newinterval = viewModel.currentInterval
        binding = EditIntervalFragmentBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Leaving through the view model goes through the same validation as a save, so an invalid
        // interval blocks the exit.
        viewModel.setExitListener { onSaveClicked() }
    }

    override fun onStop() {
        // Cleared before super.onStop so the view model does not keep calling into this fragment.
        viewModel.clearExitListener()
        super.onStop()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Start is index 0 and end is index 1; onIntervalValueChanged matches its oldValue
        // argument against these positions.
        intervalAdapter.setItems(
            listOf(
                PickerItem(
                    name = getString(R.string.start_text),
                    value = newinterval.startTime.toString(),
                    unit = intervalAdapter.unit,
                ),
                PickerItem(
                    name = getString(R.string.end_text),
                    value = newinterval.endTime.toString(),
                    unit = MeasurementsUnit.Mode.ClockMode(meridiem = Meridiem.PM),
                ),
            ),
        )
        viewModel.setTitle(R.string.interval_title)

        binding.timeContainer.setAdapter(intervalAdapter)

        valueAdapter.setItems(
            listOf(
                PickerItem(
                    name = getString(R.string.schedule_value_text),
                    value = newinterval.itemValues.toString(),
                    unit =
                        MeasurementsUnit.OtherData.ScaledUnit(
                            value = newinterval.itemValues,
                            lower = viewModel.minTemperature,
                            upper = viewModel.maxTemperature,
                        ),
                ),
            ),
        )

        binding.valueContainer.setAdapter(valueAdapter)

        binding.timeContainer.setItemAnimator(null)
        binding.valueContainer.setItemAnimator(null)

        setHasOptionsMenu(true)
        // Passing this ties the callback to the fragment's lifecycle, so it is removed when the
        // fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this) { onBackPressed() }
    }

    override fun onBackPressed() {
        // Only an interval the view model accepts as valid asks for confirmation; otherwise the
        // screen is popped at once.
        if (viewModel.isIntervalValid(newinterval)) {
            // The shown flag keeps repeated back presses from stacking dialogs; onDiscardCancelled
            // clears it.
            if (!isDialogShown()) {
                requireContext().showConfirmDialog(
                    message = R.string.cancel_editing_text,
                    onShow = ::onDiscardConfirmed,
                    onCancel = ::onDiscardCancelled,
                )
                setDialogShown(true)
            }
        } else {
            parentFragmentManager.popBackStack()
        }
    }

    private fun onValueChanged(
        value: Any?,
        oldValue: Int,
    ) {
        // A Number is applied only when oldValue is 0, the single value row; a Boolean rebuilds
        // that row from newinterval with the current unit.
        when (value) {
            is Number -> {
                if (oldValue == 0) {
                    newinterval =
                        TimeInterval(
                            startTime = newinterval.startTime,
                            endTime = newinterval.endTime,
                            itemValues = clampToRange(value),
                        )
                    // The unit is replaced so later row rebuilds in the Boolean branch carry the
                    // new value.
                    valueAdapter.unit =
                        MeasurementsUnit.OtherData.ScaledUnit(
                            value = newinterval.itemValues,
                            lower = viewModel.minTemperature,
                            upper = viewModel.maxTemperature,
                        )
                } else {
                    Timber.d("other value ${value.toString()}")
                }
            }

            is Boolean -> {
                valueAdapter.setItems(
                    listOf(
                        PickerItem(
                            name = getString(R.string.schedule_value_text),
                            value = newinterval.itemValues.toString(),
                            unit = valueAdapter.unit,
                        ),
                    ),
                )
            }

            else -> {
                Timber.d("other value ${value.toString()}")
            }
        }
        // Both pickers refresh after every change, but only the value picker is told which row
        // moved.
        intervalAdapter.updateSelection()
        valueAdapter.updateSelection(oldValue)
    }

    /**
     * With a min of 5 and a max of 30, a value of 42 becomes 30, 3 becomes 5 and 12.5 stays 12.5.
     */
    private fun clampToRange(value: Number): Float {
        val result = value.toFloat()
        return when {
            result < viewModel.minTemperature -> viewModel.minTemperature
            result > viewModel.maxTemperature -> viewModel.maxTemperature
            else -> result
        }
    }

    private fun onIntervalValueChanged(
        value: Any?,
        oldValue: Int,
    ) {
        when (value) {
            // A null value changes nothing and skips validation, yet the selections are still
            // refreshed below.
            null -> {}
            else -> {
                // A non-null value from the clock picker must be an Int, or the cast below fails.
                when (oldValue) {
                    0 ->
                        newinterval =
                            TimeInterval(
                                startTime = value as Int,
                                endTime = newinterval.endTime,
                                itemValues = newinterval.itemValues,
                            )

                    1 ->
                        newinterval =
                            TimeInterval(
                                startTime = newinterval.startTime,
                                endTime = value as Int,
                                itemValues = newinterval.itemValues,
                            )

                    else -> {
                        Timber.d("other value ${value.toString()}")
                    }
                }
                // Validating after every time edit enables or disables the accept item at once.
                validateInterval()
            }
        }
        intervalAdapter.updateSelection(oldValue)
        valueAdapter.updateSelection()
    }

    private fun validateInterval(): Boolean =
        when {
            // Equal times are invalid too: a start of 8 with an end of 8 disables accept and shows
            // the warning.
            newinterval.endTime <= newinterval.startTime -> {
                setAcceptEnabled(false)
                showSnackbar(R.string.interval_warning)
                false
            }

            else -> {
                setAcceptEnabled(true)
                true
            }
        }

    private fun onDiscardConfirmed(dialog: DialogInterface) {
        // Popping first and then dismissing closes the dialog once the screen is already leaving.
        parentFragmentManager.popBackStack()
        dialog.dismiss()
    }

    private fun onDiscardCancelled() {
        setDialogShown(false)
    }

    private fun onSaveClicked() {
        // On failure the snackbar is shown, nothing is saved and the editor stays open.
        if (validateInterval()) {
            viewModel.updateInterval(newinterval)
            parentFragmentManager.popBackStack()
        }
    }

    private fun setAcceptEnabled(enabled: Boolean) {
        acceptButton.isEnabled = enabled
        // Both branches yield a color int, not a resource id, which setTint then applies to the
        // icon.
        val tintResId =
            when {
                enabled -> requireContext().resolveColor(R.attr.colorPrimary)
                else -> ContextCompat.getColor(requireContext(), R.color.material_on_background_disabled)
            }
        acceptButton.icon?.setTint(tintResId)
    }
}
