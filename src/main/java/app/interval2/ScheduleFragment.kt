/*
 * Shows the days of a schedule as a list and sends the user to the edit screen or out of the
 * activity. It shares an activity-scoped ScheduleEditViewModel, so a day selection or new-schedule
 * setup is stored there before the edit fragment replaces this one in R.id.container. A save
 * action is registered in onStart, and the view model is released in onStop. Back presses go
 * through handleBack. If nothing changed, it saves and finishes the activity; otherwise it asks
 * for confirmation and uses the inherited flag so a second dialog does not open while one is
 * showing.
 */
package app.interval2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import ui.OddItemSpacingDecoration as AlternateItemOffsetDecoration
import app.common.dialog.showConfirmDialog
import app.databinding.ThermostatMainBinding
import app.schedule5.ScheduleEditViewModel
import com.velretec.mygrenton.R
import app.ui.adapters.TimerScheduleAdapter as DayAdapter

class ScheduleFragment : BaseFragment() {

    companion object

    /**
     * Scoped to the host activity, so other fragments of that activity that get this view model
     * receive the same instance and edit state.
     */
    private val viewModel by activityViewModels<ScheduleEditViewModel>()
    private lateinit var binding: ThermostatMainBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ThermostatMainBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        viewModel.setSaveAction {
            viewModel.saveSchedule()
        }
    }

    override fun onStop() {
        viewModel.release()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.setTitle(R.string.schedule_title)
        val adapter = DayAdapter().apply {
            setOnDayClickListener {
                selectDay(it)

            }
            setDays(viewModel.getDays())
        }
        binding.scheduleContainer.apply {
            this.adapter = adapter
        }.also {
            (it.layoutManager as? GridLayoutManager)?.also {lm ->
                if(lm.spanCount > 1) {
                    it.addItemDecoration(AlternateItemOffsetDecoration(resources.getDimension(R.dimen.day_item_margin_start).toInt()))
                }
            }
        }

        binding.addNewScheduleButton.setOnClickListener(::onAddClick)

        super.onViewCreated(view, savedInstanceState)
        // Bound to the view lifecycle, so this callback is removed when the fragment's view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            viewModel.resetErrors()
            handleBack()
        }
    }

    fun handleBack() {
        if (viewModel.hasChanges()) {
            // While a dialog is open the flag stays true, so further back presses do nothing until
            // onDismiss clears it.
            if (!getFlag()) {
                requireContext().showConfirmDialog(
                    R.string.cancel_editing_title,
                    R.string.cancel_editing_text,
                    R.string.exit,
                    onPositive = {
                        viewModel.discardChanges()
                        viewModel.release()
                        requireActivity().finish()
                        it.dismiss()
                    },
                    onDismiss = {
                        setFlag(false)
                    }
                )

                setFlag(true)
            }
        } else {
            viewModel.save()
            viewModel.release()
            requireActivity().finish()
        }
    }

    fun selectDay(id: Int) {
        viewModel.setSelectedDay(id)
        // Adding the transaction to the back stack lets back return to this list instead of
        // reaching the confirm-or-finish logic.
        fragmentManager?.beginTransaction()?.addToBackStack(EditScheduleFragment().toString())?.replace(
            R.id.container,
            EditScheduleFragment.newInstance(),
            EditScheduleFragment().toString()
        )?.commit()
    }

    private fun onAddClick(view: View) {
        viewModel.prepareNewSchedule()
        fragmentManager?.beginTransaction()?.addToBackStack(EditScheduleFragment().toString())?.replace(
            R.id.container,
            EditScheduleFragment.newInstance(),
            EditScheduleFragment().toString()
        )?.commit()
    }
}
