/*
 * A fragment screen for editing a rule's trigger time and active week days, backed by a
 * RuleEditViewModel shared across the activity. onViewCreated registers the save callback, wraps a
 * copy of the view model's rule, and then picks one of two setups based on whether the rule's cron
 * data is simple. Both setups bind a time picker and a day list, and taps on the list flow through
 * toggleDay into the local rule. Saving requires at least one selected day, writes the picker's
 * time into the rule and commits it through the view model. Pressing back with unsaved changes
 * asks for confirmation before leaving.
 */
package app.schedule

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import app.cron.showSnackbar
import app.databinding.RuleEditBinding
import app.event.model.EventPickerData
import app.event.model.EventRuleItem
import app.eventrule.ui.TimePickerHolder
import app.interval.BaseFragment
import app.rules.edit.RuleEditViewModel
import com.velretec.mygrenton.R
import schedule.DayState
import ui.ItemStartSpacingDecoration
import ui.picker.DayAdapter
import ui.showConfirmDialog
import schedule.DayCell
import schedule.ScheduleFragment

/**
 * Fragment for editing rule.
 */
class RuleEditFragment : BaseFragment(), ScheduleFragment {
    /**
     * activityViewModels scopes the instance to the host activity, so the listener, the locked
     * flag and the reload set here act on the same object other screens of that activity use.
     */
    private val viewModel by activityViewModels<RuleEditViewModel>()

    private lateinit var binding: RuleEditBinding

    /**
     * Built in onViewCreated, and every handler below reads it, so none of them may run before
     * that. Edits stay on this object until commitRule passes it to the view model.
     */
    private lateinit var editedRule: EventRuleItem

    private lateinit var timePickerHolder: TimePickerHolder

    /**
     * Controls whether onCreateOptionsMenu inflates the menu; onViewCreated sets it to false when
     * the cron data is not simple.
     */
    private var showMenu: Boolean = true

    /**
     * Each tap on a day cell is routed to toggleDay, which keeps the adapter state and the rule's
     * day set in step.
     */
    private val dayAdapter = DayAdapter { day -> toggleDay(day) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the framework never invokes onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        if (showMenu) {
            val inflater: MenuInflater = requireActivity().menuInflater
            inflater.inflate(R.menu.menu, menu)
        }
        super.onCreateOptionsMenu(menu, menuInflater)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = RuleEditBinding.inflate(layoutInflater, container, false)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The shared view model keeps this callback and decides when to call it, so a save request
        // runs validation against this fragment's editedRule.
        viewModel.setListener { validateAndSaveRule() }
        editedRule = EventRuleItem(viewModel.copyEditedRule())
        if (editedRule.cronData.simple) {
            showMenu = true
            setupEditMode(view)
        } else {
            showMenu = false
            setupCreateMode(view)
        }
    }

    override fun handleBack() {
        // Only a rule flagged as changed needs confirmation; an untouched rule just pops the back
        // stack.
        if (editedRule.changed) {
            // The visibility flag stops repeated back presses from stacking several confirmation
            // dialogs.
            if (!isDialogVisible()) {
                val context = requireContext()
                context.showConfirmDialog(
                        message = R.string.cancel_editing_text,
                        onShow = ::onDiscardConfirmed,
                        onCancel = { onDiscardCancelled() }
                )
                // Set right after showing the dialog, and cleared only by onDiscardCancelled.
                setDialogVisible(true)
            }
        } else {
            parentFragmentManager.popBackStack()
        }
    }

    /** Returns localized short day names. */
    fun weekDaysFor(context: Context): List<DayCell> {
        return loadWeekDayNames(context)
    }

    /**
     * Does not commit editedRule. It clears the view model's rules, locks the view model, reloads
     * it and then leaves the screen, discarding the local edits.
     */
    private fun saveAndClose() {
        viewModel.clearRules()
        viewModel.setLocked(true)
        viewModel.reload()
        parentFragmentManager.popBackStack()
    }

    /**
     * Used for simple cron data. It binds the picker to the rule and opens the event picker, whose
     * result renames the rule through applyRuleName.
     */
    private fun setupEditMode(view: View) {
        timePickerHolder = TimePickerHolder(binding.timePickerLayout.root)
        timePickerHolder.bind(editedRule)
        timePickerHolder.showEventPicker(
                data = EventPickerData(
                        name = getString(R.string.event_trigger_name),
                        data = editedRule
                ),
                onResult = { name -> applyRuleName(name) }
        )

        dayAdapter.setItems(currentWeekDays())
        val daysRecyclerView = binding.daySelection.dayContainer
        daysRecyclerView.adapter = dayAdapter
        val dayMargin = resources.getDimension(R.dimen.day_item_margin_start).toInt()
        daysRecyclerView.addItemDecoration(ItemStartSpacingDecoration(dayMargin))
        // Calls toggleMode directly instead of toggleDay so the rule's existing days are only
        // shown as selected, without being added to or removed from editedRule again.
        editedRule.days.forEach { day -> dayAdapter.toggleMode(day.value) }
        view.findViewById<LinearLayout>(R.id.day_selection).apply {
            findViewById<TextView>(R.id.title).text = getText(R.string.active_days_text)
        }
        viewModel.setRecycleLevel(R.string.edit_text)
    }

    private fun currentWeekDays(): List<DayCell> {
        val context = requireContext()
        return weekDaysFor(context)
    }

    /**
     * A blank value is ignored. Otherwise the rule is renamed and marked changed, and the picker
     * is shown again without animation, with this method as its callback so later edits are
     * handled the same way.
     */
    private fun applyRuleName(value: String) {
        if (!value.isBlank()) {
            editedRule.cronText = value
            editedRule.changed = true
            timePickerHolder.showEventPicker(
                    data = EventPickerData(
                            data = editedRule
                    ),
                    onResult = { result -> applyRuleName(result) },
                    anim = false
            )
        }
    }

    /**
     * Used when the cron data is not simple. It reveals createModeLayout, and the picker's result
     * is discarded, so the rule's time comes only from getNewTime when it is saved.
     */
    private fun setupCreateMode(view: View) {
        binding.createModeLayout.visibility = View.VISIBLE
        timePickerHolder = TimePickerHolder(binding.timePickerLayout.root)
        timePickerHolder.showEventPicker(
                data = EventPickerData(
                        name = getString(R.string.event_trigger_name),
                        data = editedRule
                ),
                onResult = { _ -> },
                anim = false
        )
        dayAdapter.setItems(currentWeekDays(), false)
        val daysRecyclerView = binding.daySelection.dayContainer
        daysRecyclerView.adapter = dayAdapter
        val dayMargin = resources.getDimension(R.dimen.day_item_margin_start).toInt()
        daysRecyclerView.addItemDecoration(ItemStartSpacingDecoration(dayMargin))
        editedRule.days.forEach { day ->
            dayAdapter.toggleMode(day.value)
        }
        view.findViewById<LinearLayout>(R.id.day_selection).apply {
            findViewById<TextView>(R.id.title).text = getText(R.string.active_days_text)
        }
        viewModel.setRecycleLevel(R.string.edit_text)
    }

    /**
     * Stops before touching the rule if no day is selected. Otherwise the picker's current time
     * replaces cronText, the rule is committed and the screen closes.
     */
    private fun validateAndSaveRule() {
        if (!validateDaysSelected()) return
        editedRule.cronText = timePickerHolder.getNewTime()
        editedRule.changed = true
        viewModel.commitRule(editedRule)
        parentFragmentManager.popBackStack()
    }

    private fun validateDaysSelected(): Boolean {
        // An empty day set fails validation and shows a snackbar, so a rule with no active days is
        // never committed.
        val isValid = editedRule.days.isNotEmpty()
        if (!isValid) {
            showSnackbar(textResId = R.string.please_select_day)
        }
        return isValid
    }

    private fun loadWeekDayNames(context: Context): List<DayCell> {
        val daysArray = context.resources.getStringArray(R.array.week_days_short)
        // requireNoNulls throws IllegalArgumentException if the view model returns any null cell,
        // so a bad day array fails here instead of reaching the adapter.
        return viewModel.createWeekDays(daysArray).requireNoNulls()
    }

    private fun onDiscardConfirmed(dialog: DialogInterface) {
        // Discarding goes through saveAndClose, which reloads the view model state rather than
        // committing editedRule, and then dismisses the dialog.
        saveAndClose()
        dialog.dismiss()
    }

    private fun onDiscardCancelled() {
        // Resets the flag so the next back press can show the dialog again.
        setDialogVisible(false)
    }

    private fun toggleDay(day: Int) {
        // The adapter's new state decides the change to the rule: Active adds the day and Used
        // removes it. Any other returned state leaves the rule untouched.
        when (dayAdapter.toggleMode(day)) {
            is DayState.Active -> editedRule.addDay(day)
            is DayState.Used -> editedRule.removeDay(day)
        }
    }

    companion object {
        /**
         * TAG is the toString of an instance created when the companion object is first accessed,
         * and it stays the same from then on.
         */
        val TAG: String = RuleEditFragment().toString()

        fun newInstance(): RuleEditFragment {
            return RuleEditFragment()
        }
    }
}
