package app.verify

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import activity.PinDialogType
import kotlinx.coroutines.launch

class SetPinDialog : BaseSetPinDialog() {

    companion object {
        fun show(activity: FragmentActivity, setUp: (SetPinDialog) -> Unit) {
            val dialog = SetPinDialog()
            // show() only commits the transaction, so setUp runs before onViewCreated.
            dialog.show(activity.supportFragmentManager, SetPinDialog::class.qualifiedName)
            setUp(dialog)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireViewModel().setPinDialogType(PinDialogType.SET_PIN_STEP_1)

        lifecycleScope.launch {
            requireViewModel().state.collect { state ->
                if (state.progressVisible == false) {
                    onForgotPinAction()
                }
            }
        }

        setConfirmAction { onConfirmClicked() }
        setCancelAction { onCancelClicked() }
    }

    private fun onConfirmClicked() {
        requireViewModel().onPinDialogDismissed()
    }

    private fun onCancelClicked() {
        requireViewModel().onPinEntrySubmitted()
    }
}
