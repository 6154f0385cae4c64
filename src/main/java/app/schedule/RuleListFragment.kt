/*
 * Shows the rules held by the activity-scoped RuleEditViewModel in a RecyclerView and handles taps
 * and swipes on them. Each item action reaches handleRuleAction through the listener given to
 * RuleAdapter. Edit and add open RuleEditFragment in place of the list. Delete removes the item,
 * passes its rule key to the view model's delete request and offers an undo in a snackbar. Before
 * a delete or toggle, the scroll state is stored in the view model so it can be restored when the
 * view is created again. Adding and all item actions do nothing unless the view model reports it
 * is unlocked.
 */
package app.schedule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import app.databinding.EventScheduleFragmentBinding
import app.interval.BaseFragment
import app.rules.edit.RuleEditViewModel
import app.ui.timepicker.SwipeAction
import com.velretec.mygrenton.R
import rules.RuleAdapter
import swipe.SwipeCallback
import ui.OddItemSpacingDecoration
import ui.showSnackbar
import ui.showSnackbarWithAction
import schedule.ScheduleFragment

/**
 * Shows the list of rules and handles the actions on its items.
 */
class RuleListFragment : BaseFragment(), ScheduleFragment {
  private lateinit var binding: EventScheduleFragmentBinding
  /**
   * Written on every item action but not read anywhere in this class.
   */
  private var selectedPosition = 0
  private val ruleAdapter = RuleAdapter()
  private val viewModel: RuleEditViewModel by activityViewModels()
  private lateinit var itemTouchHelper: ItemTouchHelper
  /**
   * Bound function reference passed to the adapter in onViewCreated, so the adapter calls
   * handleRuleAction with the position and the action.
   */
  private val onRuleActionListener = (::handleRuleAction)

  /**
   * When hasNoRules() returns true, this shows the rule_list_full message and the editor is not
   * opened. Otherwise the edited rule is reset to null (a new rule) and RuleEditFragment replaces
   * the container on the back stack, so back returns to this list.
   */
  private fun onAddRuleClicked(view: View) {
    if (viewModel.isUnlocked()) {
      if (viewModel.hasNoRules()) {
        showSnackbar(R.string.rule_list_full)
      } else {
        viewModel.resetEditedRule(null)
        parentFragmentManager.beginTransaction().addToBackStack(RuleEditFragment.TAG)
          .replace(R.id.container, RuleEditFragment.newInstance(), RuleEditFragment.TAG).commit()
      }
    }
  }

  /**
   * A null rule list from the view model becomes an empty list, so the adapter always gets a list.
   */
  private fun refreshRules() = ruleAdapter.setItems(viewModel.getRules() ?: emptyList())

  /**
   * Saves the scroll state of the rule list
   */
  private fun saveScrollState() {
    // Kept in the view model rather than the fragment, so it survives this view being recreated
    // and is read back in onViewCreated.
    viewModel.saveState(binding.ruleContainer.layoutManager?.onSaveInstanceState())
  }

  private fun handleRuleAction(position: Int, action: SwipeAction) {
    if (viewModel.isUnlocked()) {
      selectedPosition = position
      // The position is stored in the view model before the action runs, so the editor and later
      // reloads see which item was acted on.
      viewModel.setPosition(position)
      when (action) {
        SwipeAction.EDIT_ACTION -> {
          viewModel.resetEditedRule(ruleAdapter.getItem(position))
          parentFragmentManager.beginTransaction().addToBackStack(RuleEditFragment.TAG)
            .replace(R.id.container, RuleEditFragment.newInstance(), RuleEditFragment.TAG).commit()
        }

        SwipeAction.DELETE_ACTION -> {
          // Disabled items cannot be deleted, and such a swipe is ignored. Steps run in this
          // order: the rule is copied into the edit state before the adapter drops it, so
          // copyEditedRule() still returns the removed rule's key. The list is then reloaded from
          // the view model.
          if (ruleAdapter.isEnabledAt(position)) {
            saveScrollState()
            viewModel.beginEdit(ruleAdapter.getItem(position))
            ruleAdapter.removeItem(position)
            viewModel.requestDelete().value = viewModel.copyEditedRule().ruleKey
            refreshRules()
            // The restore action calls handleUndoDelete with the snackbar's view.
            showSnackbarWithAction(R.string.rule_deleted, getText(R.string.restore), ::handleUndoDelete)
          }
        }

        // Only the adapter's item changes here. The view model is not told.
        SwipeAction.SWIPE_ACTION -> ruleAdapter.toggleItem(position)
        SwipeAction.OTHER_ACTION -> {
          saveScrollState()
          viewModel.toggleRule(ruleAdapter.getItem(position))
        }
      }
    }
  }

  private fun handleUndoDelete(view: View) {
    // The backup is restored first so that commitRule saves the deleted rule back. The list is
    // then reloaded to show it.
    viewModel.restoreBackup()
    viewModel.commitRule()
    refreshRules()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    binding = EventScheduleFragmentBinding.inflate(layoutInflater, container, false)
    setHasOptionsMenu(true)
    return binding.root
  }

  /**
   * Sets up the adapter, decorations and swipe handling of the rule list
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    refreshRules()
    // Keeps the stored position inside the list. For example, a saved position 5 with 3 rules
    // becomes 0. With no rules, every position is reset to 0.
    if (viewModel.getPosition() >= ruleAdapter.itemCount) {
      viewModel.setPosition(0)
    }
    ruleAdapter.setListener(onRuleActionListener)
    binding.ruleContainer.adapter = ruleAdapter
    // Scroll position is restored only when a state was saved earlier by saveScrollState.
    if (viewModel.getSavedState() != null) {
      binding.ruleContainer.layoutManager?.onRestoreInstanceState(viewModel.getSavedStateParcelable())
    }

    // Add spacing between items when the grid has more than one span
    if (binding.ruleContainer.layoutManager is GridLayoutManager
      && (binding.ruleContainer.layoutManager as GridLayoutManager).spanCount > 1
    ) {
      val spacingPx = resources.getDimension(R.dimen.day_item_margin_start).toInt()
      binding.ruleContainer.addItemDecoration(OddItemSpacingDecoration(spacingPx))
    }

    // Swipe gestures on the list are handled by SwipeCallback.
    itemTouchHelper = ItemTouchHelper(SwipeCallback())
    itemTouchHelper.attachToRecyclerView(binding.ruleContainer)

    binding.addNewScheduleButton.setOnClickListener(::onAddRuleClicked)
    viewModel.setRecycleLevel(R.string.program_text)

    // The base class's onViewCreated runs after this fragment's setup.
    super.onViewCreated(view, savedInstanceState)
  }

  /**
   * Back closes the whole activity instead of popping a fragment.
   */
  override fun handleBack() {
    requireActivity().finish()
  }
}
