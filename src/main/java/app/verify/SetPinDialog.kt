/*
 * Opens the set-PIN dialog, starts the view model at the first set-PIN step and cancels the dialog
 * when the collected state reports progressVisible as false. show queues the dialog transaction
 * without waiting and then runs setUp on the same instance, so setUp normally runs before
 * onViewCreated.
 */
package app.verify

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import activity.PinDialogType
import kotlinx.coroutines.launch

class SetPinDialog : BaseSetPinDialog() {

    companion object {
        fun show(activity: FragmentActivity, setUp: SetPinDialog.() -> Unit) {
            val dialog = SetPinDialog()
            dialog.show(activity.supportFragmentManager, SetPinDialog::class.qualifiedName)
            setUp(dialog)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.setPinDialogType(PinDialogType.SET_PIN_STEP_1)

        lifecycleScope.launch {
            viewModel.state.collect { state ->
                if (state.progressVisible == false) {
                    onCancel()
                }
            }
        }

        setOnConfirm { onConfirmClicked() }
        setOnNegative { onCancelClicked() }
    }

    private fun onConfirmClicked() {
        viewModel.onPinDialogDismissed()
    }

    private fun onCancelClicked() {
        viewModel.onPinEntrySubmitted()
    }
}
