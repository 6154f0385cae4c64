/*
 * Shows the day picker and the time-interval list for the schedule held by the activity-scoped
 * ScheduleViewModel, and turns taps and swipes into view-model calls. Day taps go through
 * DayAdapter.toggleMode, which decides whether a day is toggled or set. Swipe actions on intervals
 * arrive through actionListener into onItemAction, which selects, edits or deletes a row; the last
 * deleted interval is kept for the snackbar's restore action. Adding or editing an interval
 * replaces this fragment with IntervalEditFragment on the back stack, and onResume reloads the
 * intervals when it returns. The view model's exit listener is held only between onStart and
 * onStop, and a base-class flag keeps any dialog from opening twice.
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
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ScheduleEditBinding
import scheduleeditor.ScheduleViewModel
import com.velretec.mygrenton.R
import schedule.DayCell
import schedule.DayState
import schedule.Schedule
import schedule.TimeInterval
import swipe.SwipeCallback
import ui.ItemStartSpacingDecoration
import ui.picker.DayAdapter
import ui.picker.TimeAndValueAdapter
import ui.showConfirmDialog
import ui.showPopupDialog
import ui.showSnackbarWithAction
import app.ui.timepicker.SwipeAction

class ScheduleEditFragment : BaseEditFragment() {

    private lateinit var binding: ScheduleEditBinding
    /**
     * Set only while null, so it keeps the copy taken on the first onViewCreated, even when the
     * view is rebuilt after IntervalEditFragment pops; defaultSchedule reads element 0 of it.
     */
    protected var items: List<Schedule>? = null
    private lateinit var timeRecyclerView: RecyclerView
    /**
     * Cached so refreshTimeList can detach and then reattach this same layout manager instance.
     */
    private lateinit var timeLayoutManager: RecyclerView.LayoutManager
    private var lastPosition: Int = 0
    private lateinit var itemTouchHelper: ItemTouchHelper
    /**
     * Holds the copy of the most recently deleted interval for the snackbar restore; each delete
     * overwrites it, so only the last one can be restored.
     */
    private var pendingDelete: TimeInterval? = null
    private val viewModel: ScheduleViewModel by activityViewModels()
    /**
     * Created with the fragment, not the view, so it outlives each view; onDestroyView detaches
     * it.
     */
    private val adapter: DayAdapter = DayAdapter(::onItemSelected)
    private val timeAdapter: TimeAndValueAdapter = TimeAndValueAdapter()

    /**
     * Casts the untyped action to SwipeAction; any other value throws ClassCastException.
     */
    private val actionListener = { position: Int, action: Any? ->
        onItemAction(position, action as SwipeAction)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ScheduleEditBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // The view model can only trigger onBackHandled while this fragment is started; onStop
        // clears the listener before calling super.
        viewModel.setExitListener { onBackHandled() }
    }

    override fun onResume() {
        super.onResume()
        // Reloads from the view model's schedule on every resume, so intervals added or edited in
        // IntervalEditFragment show when this screen returns.
        timeAdapter.setValues(viewModel.schedule.intervalSet)
    }

    override fun onStop() {
        viewModel.clearExitListener()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.setTitle(R.string.edit_schedule_title)
        adapter.setItems(loadDays())
        items = items ?: listOf(Schedule.copyOf(viewModel.schedule))
        // Initial rows come from a Schedule.copyOf of the current schedule; onResume then replaces
        // them with the view model's own interval set.
        timeAdapter.setValues(Schedule.copyOf(viewModel.schedule).intervalSet.toMutableSet())
        timeAdapter.setListener(actionListener)
        binding.daysSection.daysRecyclerView.adapter = adapter
        binding.daysSection.daysRecyclerView.addItemDecoration(ItemStartSpacingDecoration(resources.getDimension(R.dimen.day_item_margin_start).toInt()))
        timeRecyclerView = binding.timeSection.timeRecyclerView
        timeRecyclerView.adapter = timeAdapter
        // The `!!` requires the layout to declare a layout manager on the time list; without one,
        // this line throws.
        timeLayoutManager = timeRecyclerView.layoutManager!!
        binding.timeSection.timeHeader.visibility = View.GONE
        binding.timeSection.timeFooter.visibility = View.GONE
        itemTouchHelper = ItemTouchHelper(SwipeCallback())
        itemTouchHelper.attachToRecyclerView(timeRecyclerView)
        binding.addTimeButton.setOnClickListener(::onAddTimeClicked)
        binding.saveButton.setOnClickListener(::onSaveClicked)
        binding.deleteButton.setOnClickListener(::onDeleteClicked)
        // Tied to this fragment's view lifecycle, so back goes to handleBack only while this screen is
        // started.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressed = ::onBackPressedCallback)
    }

    override fun onDestroyView() {
        // The fragment-wide adapters would otherwise keep the destroyed lists alive.
        binding.daysSection.daysRecyclerView.adapter = null
        timeRecyclerView.adapter = null
        super.onDestroyView()
    }

    override fun handleBack() {
        if (viewModel.isActive()) {
            // The flag stops repeated back presses from stacking dialogs; the dialog's cancel path
            // clears it again.
            if (!isDialogVisible()) {
                requireContext().showConfirmDialog(
                    message = R.string.cancel_editing_text,
                    posText = R.string.exit,
                    negText = R.string.cancel_dialog,
                    onShow = ::onExitConfirmed,
                    onCancel = { onExitCancelled() }
                )
                setDialogVisible(true)
            }
        } else {
            // When the view model is not active, there is no confirmation: the first snapshot is
            // put back and the screen closes.
            viewModel.restoreSchedule(defaultSchedule())
            parentFragmentManager.popBackStack()
        }
    }

    /**
     * Falls back to a constant schedule at maxTemperatureLimit when no snapshot was taken yet,
     * such as when back arrives before the view was created.
     */
    private fun defaultSchedule(): Schedule =
        items?.get(0)
                ?: Schedule.ofConstant(value = viewModel.maxTemperatureLimit)

    private fun loadDays(): List<DayCell> = viewModel.getDaysWithStatus(requireContext()).toMutableList()

    /**
     * Detaching and reattaching both the adapter and the layout manager makes the RecyclerView
     * drop its views and bind every row again from the adapter's new values.
     */
    private fun refreshTimeList() {
        timeRecyclerView.adapter = null
        timeRecyclerView.layoutManager = null
        timeRecyclerView.layoutManager = timeLayoutManager
        timeRecyclerView.adapter = timeAdapter
    }

    private fun handleItemClick(id: Int) {
        // toggleMode returns the day's new state; Active toggles the day in the view model, Used
        // sets it, and any other state changes nothing there.
        when (adapter.toggleMode(id)) {
            is DayState.Active -> viewModel.toggleDay(adapter.getItemId(id).toInt())
            is DayState.Used -> viewModel.setDay(adapter.getItemId(id).toInt())
        }
    }

    private fun onItemSelected(position: Int) {
        handleItemClick(position)
    }

    private fun editItem(itemPosition: Int) {
        // Hands the tapped row position to the view model before opening the editor for it.
        viewModel.setStartHour(itemPosition)
        parentFragmentManager.beginTransaction()
            .addToBackStack(ScheduleEditFragment.toString())
            .replace(R.id.container, IntervalEditFragment.newInstance(), IntervalEditFragment.toString())
            .commit()
    }

    private fun onItemAction(position: Int, action: SwipeAction) {
        lastPosition = position
        when (action) {
            SwipeAction.EDIT_ACTION -> editItem(position)
            SwipeAction.DELETE_ACTION -> {
                // A delete only removes a row that an earlier SWIPE_ACTION selected; for example,
                // swipe row 2 to select it, and a later delete on row 2 removes it, while a delete
                // on an unselected row opens the editor instead.
                if (timeAdapter.isSelected(position)) {
                    // The kept copy has marked cleared, so a restored interval does not come back
                    // selected.
                    pendingDelete = timeAdapter.getItemCopy(position)?.also { it.marked = false }
                    // The removal happens in the view model first; the adapter is then reloaded
                    // from the updated interval set and the list is rebuilt.
                    viewModel.removeInterval(position)
                    timeAdapter.setSelectedIndex(position)
                    timeAdapter.setValues(viewModel.schedule.intervalSet)
                    refreshTimeList()
                    showSnackbarWithAction(R.string.cancel_delete, getText(R.string.restore)) { onRestoreClicked(it) }
                } else {
                    editItem(position)
                }
            }
            SwipeAction.SWIPE_ACTION -> {
                timeAdapter.toggleSelection(position)
            }
            SwipeAction.OTHER_ACTION -> {}
        }
    }

    private fun onRestoreClicked(view: View) {
        // Does nothing if no delete happened; pendingDelete is not cleared, so restoring again
        // passes the same interval to updateInterval once more.
        pendingDelete?.let { intervalToRestore ->
            viewModel.updateInterval(intervalToRestore)
            timeAdapter.setValues(viewModel.schedule.intervalSet)
            timeAdapter.refreshAll()
            refreshTimeList()
        }
    }

    private fun onAddTimeClicked(view: View) {
        parentFragmentManager.beginTransaction()
            .addToBackStack(ScheduleEditFragment.toString())
            .replace(R.id.container, IntervalEditFragment.newInstance(), IntervalEditFragment.toString())
            .commit()
    }

    private fun onSaveClicked(view: View) {
        // The adapter is reloaded from the view model after redoChanges, and the list is rebuilt
        // to show the result.
        viewModel.redoChanges()
        timeAdapter.setValues(viewModel.schedule.intervalSet)
        refreshTimeList()
    }

    private fun onDeleteClicked(view: View) {
        if (!isDialogVisible()) {
            requireContext().showConfirmDialog(
                message = R.string.remove_section_message,
                posText = R.string.delete,
                negText = R.string.cancel_dialog,
                onShow = { onDeleteConfirmed(it) },
                onCancel = { onDeleteCancelled() },
            )
            setDialogVisible(true)
        }
    }

    private fun onDeleteConfirmed(dialog: DialogInterface) {
        // The view model is updated and the back stack popped before the dialog is dismissed.
        viewModel.undoChanges()
        parentFragmentManager.popBackStack()
        dialog.dismiss()
    }

    private fun onDeleteCancelled() {
        setDialogVisible(false)
    }

    /**
     * Runs from the OK button of the "select a day" popup in onBackHandled and clears the dialog
     * flag.
     */
    private fun onDeleteDismissed() {
        setDialogVisible(false)
    }

    private fun onExitConfirmed(dialog: DialogInterface) {
        // Puts back the snapshot from defaultSchedule before leaving, like the no-dialog path in
        // handleBack.
        viewModel.restoreSchedule(defaultSchedule())
        parentFragmentManager.popBackStack()
        dialog.dismiss()
    }

    private fun onExitCancelled() {
        setDialogVisible(false)
    }

    private fun onBackHandled() {
        // Leaves only if at least one day is enabled, clearing the view model's backup first;
        // otherwise it shows a popup once, guarded by the dialog flag.
        if (adapter.hasAnyEnabled()) {
            viewModel.clearBackup()
            parentFragmentManager.popBackStack()
        } else if (!isDialogVisible()) {
            requireContext().showPopupDialog(R.string.please_select_day_title, R.string.please_select_day, R.string.ok) { onDeleteDismissed() }
            setDialogVisible(true)
        }
    }

    private fun onBackPressedCallback(callback: OnBackPressedCallback) {
        handleBack()
    }

    companion object {
        fun newInstance(): ScheduleEditFragment {
            return ScheduleEditFragment()
        }
    }
}
