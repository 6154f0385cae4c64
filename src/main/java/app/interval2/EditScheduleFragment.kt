/*
 * Edits one interval schedule held in an activity-scoped ScheduleEditViewModel. It shows the week
 * days and the schedule's intervals, and opens IntervalEditFragment to add or edit an interval. It
 * also handles swipe-to-delete with an undo snackbar, reset, deleting the whole section, and
 * saving or leaving with a confirmation. Each user action calls the view model first, then refills
 * intervalAdapter from viewModel.schedule.intervalSet and rebuilds the list. The inherited
 * dialogOpen flag keeps more than one dialog from opening at a time, and pendingDelete keeps the
 * last removed interval so it can be restored.
 */
package app.interval2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import ui.ItemStartSpacingDecoration as StartItemOffsetDecoration
import app.common.dialog.showConfirmDialog
import app.common.dialog.showPopupDialog
import app.common.dialog.showSnackbar
import app.common.dialog.showSnackbarAction
import app.databinding.ScheduleEditBinding as EditScheduleBinding
import app.schedule.action.ItemAction
import schedule.DayCell
import schedule.DayState
import app.schedule.model.IntervalSchedule
import app.schedule.model.TimedTemperature
import app.swipe.SwipeActions
import app.schedule5.ScheduleEditViewModel
import com.velretec.mygrenton.R
import app.ui.adapters.IntervalAdapter
import app.ui.adapters.WeekDaysAdapter

class EditScheduleFragment : BaseScheduleFragment() {

    private lateinit var binding: EditScheduleBinding
    /**
     * Reads the adapter through the binding on every access, so it only works between
     * onViewCreated, which sets the adapter, and onDestroyView, which sets it to null; outside
     * that window the cast fails.
     */
    private val weekDaysAdapter get() = binding.daysSection.daysRecyclerView.adapter as WeekDaysAdapter

    /**
     * Scoped to the activity, so the schedule being edited survives going to the interval editor
     * on the back stack and returning.
     */
    private val viewModel: ScheduleEditViewModel by activityViewModels()
    /**
     * Filled once in onViewCreated and then kept across view recreation; getCurrentSchedule reads
     * its last entry.
     */
    override var schedules: List<IntervalSchedule>? = null

    override fun onSaveInstanceState(outState: Bundle) {
    val fm = requireFragmentManager()
        fm.putFragment(outState, EditScheduleFragment().toString(), this)
        super.onSaveInstanceState(outState)
    }

    companion object {
        fun newInstance() = EditScheduleFragment()
    }

    override fun onStop() {
        viewModel.release()
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        // Registered again on every start because onStop calls release. Saving needs at least one
        // selected day; otherwise a single popup is shown, and dialogOpen is cleared only when
        // that popup's button is pressed.
        viewModel.setSaveAction {
            if (weekDaysAdapter.areDaysSelected()) {
                viewModel.saveEditing()
                requireFragmentManager().popBackStack()
            } else {
                if (!dialogOpen) {
                    requireContext().showPopupDialog(
                        R.string.please_select_day_title,
                        R.string.please_select_day,
                        R.string.ok,) {
                            dialogOpen = false
                    }
                    dialogOpen = true
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = EditScheduleBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.setTitle(R.string.edit_schedule_title)

        // The click callback receives an adapter position, which onClick maps to a day.
        binding.daysSection.daysRecyclerView.adapter = WeekDaysAdapter(::onClick)
        weekDaysAdapter.setDays(loadWeekDays())

        // The elvis keeps an existing list when the view is recreated, so the list is seeded only
        // the first time.
        schedules = schedules ?: listOf(IntervalSchedule.copy(viewModel.schedule))

        // onResume replaces this with the view model's live interval set as soon as the fragment
        // resumes.
        intervalAdapter.setIntervals(IntervalSchedule.copy(viewModel.schedule).intervalSet.toMutableSet())
        intervalAdapter.setOnItemAction(onItemAction)
        binding.daysSection.daysRecyclerView.addItemDecoration(
            StartItemOffsetDecoration(
                resources.getDimension(R.dimen.day_item_margin_start).toInt()
            )
        )
        val timeList = binding.timeSection.timeRecyclerView
        timeList.adapter = intervalAdapter
        binding.timeSection.timeHeader.visibility = View.GONE
        binding.timeSection.timeFooter.visibility = View.GONE
        // Swiping rows in the time list goes through SwipeActions.
        itemTouchHelper = ItemTouchHelper(SwipeActions())
        itemTouchHelper!!.attachToRecyclerView(timeList)
        binding.addTimeButton.setOnClickListener { onAddIntervalClicked(it) }
        // The button bound as saveButton runs a reset, not a save.
        binding.saveButton.setOnClickListener { onResetClicked(it) }
        binding.deleteButton.setOnClickListener { onDeleteSectionClicked(it) }
        // Registered with the view's lifecycle as owner, so back goes through confirmExit only while
        // this fragment's view is active.
        requireActivity().onBackPressedDispatcher
            .addCallback(viewLifecycleOwner) {
                confirmExit()
            }
    }

    /**
     * Toggles the day's state in the view model: an Active day is deselected and a Used day is
     * selected; any other state does nothing. The day index comes from getItemId, not from the
     * position.
     */
    private fun onClick(id: Int) {
         when (weekDaysAdapter.getItem(id)) {
            is DayState.Active -> {
                viewModel.deselectDay(weekDaysAdapter.getItemId(id).toInt()) }

            is DayState.Used -> {
                viewModel.selectDay(weekDaysAdapter.getItemId(id).toInt())}
        }

    }

    override fun onDestroyView() {
        binding.daysSection.daysRecyclerView.adapter = null
        binding.timeSection.timeRecyclerView.adapter = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        intervalAdapter.setIntervals(viewModel.schedule.intervalSet)
    }

    fun getCurrentSchedule(): IntervalSchedule {
        // Once onViewCreated has run, schedules is non-null, so this returns its last entry.
        return if (schedules != null) schedules!!.last() else viewModel.schedule
    }

    private var itemTouchHelper: ItemTouchHelper? = null

    private val intervalAdapter = IntervalAdapter()


    private fun onAddIntervalClicked(view: View) {
        // At most six intervals are allowed; with six rows the snackbar is shown and no editor
        // opens.
        if (intervalAdapter.itemCount < 6){
            viewModel.startNewInterval()
            // Added to the back stack, so Back returns here and onResume reloads the intervals the
            // editor changed.
            requireFragmentManager().beginTransaction().addToBackStack(EditScheduleFragment.toString())
            .replace(R.id.container,IntervalEditFragment.newInstance(),  IntervalEditFragment.toString())
            .commit()

        } else {
            showSnackbar(R.string.max_intervals)

        }
    }

    private fun onResetClicked(view: View) {
        viewModel.resetSchedule()
        // Refills the adapter from the reset schedule, then rebuilds the list.
        intervalAdapter.setIntervals(viewModel.schedule.intervalSet)
        refreshTimeList()
    }

    private fun onDeleteSectionClicked(view: View) {
        // dialogOpen is cleared only on cancel; on confirm the fragment pops off the back stack.
        if (!dialogOpen) {
            requireContext().showConfirmDialog(
                body = R.string.remove_section_message,
                positive = R.string.delete,
                onPositive = {
                    viewModel.confirmDelete()
                    requireFragmentManager().popBackStack()
                    it.dismiss()
                    },
                onCancel = {
                    dialogOpen = false
                })
        dialogOpen = true
        }

    }

    override fun confirmExit() {
        // Pending state is dropped before hasChanges is checked.
        viewModel.discardPending()
        val changed = viewModel.hasChanges()
        if (changed) {
            if (!dialogOpen) {
                // "Exit" commits the edits, stores the current schedule and leaves; cancelling
                // throws away the edits and stays on the screen.
                requireContext().showConfirmDialog(
                    R.string.cancel_editing_title,
                    R.string.cancel_editing_text,
                    R.string.exit,
                    onPositive = {
                        viewModel.saveEditing()
                        viewModel.saveSchedule(getCurrentSchedule())
                        requireFragmentManager().popBackStack()
                        it.dismiss()
                    },
                    onCancel = {
                        viewModel.discardEdits()
                        dialogOpen = false
                    })
                dialogOpen = true

            }
        } else {
            // With nothing changed, the schedule is stored and the screen closes without asking.
            viewModel.saveSchedule(getCurrentSchedule())
            requireFragmentManager().popBackStack()
        }
    }

    private var selectedPosition: Int = 0
    /**
     * One handler for every row action; it records the row position before acting on it.
     */
    private val onItemAction: (position: Int, action: ItemAction) -> Unit =
        { position, action ->
            selectedPosition = position
            when(action) {
                ItemAction.EDIT_ACTION -> openEditor(position)
                ItemAction.SWIPE_ACTION -> intervalAdapter.onSwiped(position)
                ItemAction.DELETE_ACTION -> {
                    // A deletable row is removed and can be restored from the snackbar; any other
                    // row opens the editor instead.
                    if (intervalAdapter.isDeletable(position)) {
                            viewModel.markForDelete()
                            // Kept for onUndoDelete; marked is set to false so the interval comes
                            // back unmarked.
                            pendingDelete = intervalAdapter.getIntervalAt(position)
                        pendingDelete?.marked = false
                            viewModel.deleteSection(position)
                        intervalAdapter.removeAt(position)
                        // Refilled from the view model after removeAt so the list matches the
                        // schedule after the deletion.
                        intervalAdapter.setIntervals(viewModel.schedule.intervalSet)
                        refreshTimeList()
                        showSnackbarAction(R.string.cancel_delete, getText(R.string.restore)) { onUndoDelete(it) }
                    } else {
                        openEditor(position)
                    }
                }
                ItemAction.OTHER_ACTION -> {

                }
            }
        }

    private fun openEditor(position: Int) {
        viewModel.selectInterval(position)
        requireFragmentManager().beginTransaction().addToBackStack(EditScheduleFragment.toString())
            .replace(R.id.container,
            IntervalEditFragment.newInstance(),  IntervalEditFragment().toString())
            .commit()

    }


    private fun refreshTimeList() {
        // Detaching the adapter and fitting a new layout manager makes the RecyclerView bind every
        // row again from scratch.
        binding.timeSection.timeRecyclerView.adapter = null
        binding.timeSection.timeRecyclerView.layoutManager = null
        binding.timeSection.timeRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.timeSection.timeRecyclerView.adapter = intervalAdapter

    }
    private var pendingDelete: TimedTemperature? = null

    private fun onUndoDelete(view: View) {
        // Restores nothing if no deletion has happened yet; otherwise saves the held interval back
        // into the schedule and clears the leftover swipe state.
        pendingDelete?.let { undo ->
            viewModel.saveInterval(undo)
            intervalAdapter.setIntervals(viewModel.schedule.intervalSet)
            intervalAdapter.clearSwipeState()
            refreshTimeList()
        }
    }

    private fun loadWeekDays(): List<DayCell> {
        // Day cells are built from the view model's current day states.
        return viewModel.getDayStates(requireContext()).toList()
    }


}
