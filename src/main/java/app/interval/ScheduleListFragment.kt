/*
 * Lists the schedules held by the activity-scoped ScheduleViewModel and opens ScheduleEditFragment
 * for a tapped item or a new one. Back presses go to handleBack: with no unsaved changes the
 * activity finishes at once, and otherwise a confirmation dialog guarded by the base-class flag
 * asks first. Between onStart and onStop, the view model's exit listener saves the schedule and
 * finishes the activity without asking.
 */
package app.interval

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import app.databinding.ScheduleMainBinding
import scheduleeditor.ScheduleViewModel
import com.velretec.mygrenton.R
import ui.OddItemSpacingDecoration
import ui.picker.ScheduleAdapter
import ui.showConfirmDialog

class ScheduleListFragment : BaseFragment() {

    private lateinit var binding: ScheduleMainBinding
    /**
     * A new adapter is built on each onViewCreated, filled from viewModel.intervals at that
     * moment.
     */
    private lateinit var scheduleAdapter: ScheduleAdapter
    private val viewModel: ScheduleViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ScheduleMainBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        viewModel.setExitListener { onBackHandled() }
    }

    override fun onStop() {
        viewModel.clearExitListener()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.setTitle(R.string.schedule_title)
        scheduleAdapter = ScheduleAdapter().also { adapter ->
            adapter.setListener(::onScheduleSelected)
            adapter.setItems(viewModel.intervals)
        }
        binding.scheduleContainer.adapter = scheduleAdapter
        // The spacing decoration is added only for a GridLayoutManager with more than one column;
        // a single-column grid or any other layout manager gets none.
        if (binding.scheduleContainer.layoutManager is GridLayoutManager) {
            if ((binding.scheduleContainer.layoutManager as GridLayoutManager).spanCount > 1) {
                binding.scheduleContainer.addItemDecoration(OddItemSpacingDecoration(resources.getDimension(R.dimen.day_item_margin_start).toInt()))
            }
        }
        binding.addNewScheduleButton.setOnClickListener(::onAddClicked)
        // super.onViewCreated runs only after the adapter, decoration and click listener are set
        // up.
        super.onViewCreated(view, savedInstanceState)
        // Passing the view lifecycle owner enables this callback only while the fragment is
        // started, and removes it when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressed = ::onBackPressedCallback)
    }

    override fun handleBack() {
        if (!viewModel.hasUnsavedChanges(viewModel.temperatureList) && !viewModel.hasUnsavedChanges(viewModel.temperatureList)) {
            // Leaving without a dialog calls requestExit and resetSchedule before finishing the
            // activity.
            viewModel.requestExit()
            viewModel.resetSchedule()
            requireActivity().finish()
        } else if (!isDialogVisible()) {
            requireContext().showConfirmDialog(
                message = R.string.cancel_editing_text,
                posText = R.string.exit,
                negText = R.string.cancel_dialog,
                onShow = ::onExitConfirmed,
                onCancel = { onExitCancelled() }
            )
            setDialogVisible(true)
        }
    }

    fun openSchedule(id: Int) {
        // The tapped position is passed to setEndHour before the editor opens;
        // ScheduleListFragment.toString() resolves to the companion object's toString.
        viewModel.setEndHour(id)
        parentFragmentManager.beginTransaction()
                .addToBackStack(ScheduleListFragment.toString())
                .replace(R.id.container, ScheduleEditFragment.newInstance(), ScheduleEditFragment.toString())
                .commit()
    }

    private fun onScheduleSelected(position: Int) {
        openSchedule(position)
    }

    private fun onAddClicked(view: View) {
        // The schedule is cleared first so the editor starts from it; fragmentManager is nullable,
        // so when the fragment is detached the whole transaction is skipped.
        viewModel.clearSchedule()
        fragmentManager
            ?.beginTransaction()
            ?.addToBackStack(ScheduleEditFragment().toString())
            ?.replace(R.id.container, ScheduleEditFragment.newInstance(), ScheduleEditFragment().toString())
            ?.commit()
    }

    private fun onBackHandled() {
        // Saves and finishes without any confirmation dialog.
        viewModel.saveSchedule()
        requireActivity().finish()
    }

    private fun onExitConfirmed(dialog: DialogInterface) {
        // The dialog is dismissed only after finish has been requested.
        viewModel.notifyScheduleChanged()
        viewModel.resetSchedule()
        requireActivity().finish()
        dialog.dismiss()
    }

    private fun onExitCancelled() {
        setDialogVisible(false)
    }

    private fun onBackPressedCallback(callback: OnBackPressedCallback) {
        handleBack()
    }

    companion object
}
