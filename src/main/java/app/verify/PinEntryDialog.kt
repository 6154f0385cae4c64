/*
 * Shows one PIN-entry dialog per activity and, once its view exists, passes the dialog to the
 * caller's callback and sets the view model's dialog type. The callback is carried in the
 * arguments bundle, so the dialog must be opened through show; the negative button goes to the
 * view model's forgot-PIN handler.
 */
package app.verify

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import activity.PinDialogType

class PinEntryDialog : BasePinDialog() {

    companion object {

        fun show(bundle: Bundle, activity: FragmentActivity, setUp: PinDialogCallback) {
            // If a PinEntryDialog is already attached, nothing happens, so repeated calls never
            // stack dialogs.
            if (activity.supportFragmentManager.fragments.filterIsInstance<PinEntryDialog>().isEmpty()) {
                val dialog = PinEntryDialog()

                bundle.putSerializable("SET_UP_CALLBACK_BUNDLE_KEY", setUp)

                dialog.arguments = bundle

                dialog.showNow(activity.supportFragmentManager, PinEntryDialog::class.qualifiedName)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val pinCallback = arguments?.getSerializable("SET_UP_CALLBACK_BUNDLE_KEY") as PinDialogCallback

        pinCallback.onDialogReady(this)

        // If there is no "dialogType" argument, ENTER_PIN_FOR_INTERFACE is used; a present string
        // must match an enum name exactly, or valueOf throws.
        val dialogType = arguments?.getString("dialogType")?.let { PinDialogType.valueOf(it) }
                ?: PinDialogType.ENTER_PIN_FOR_INTERFACE

        viewModel.setPinDialogType(dialogType)

        setOnNegative { onDismissRequested() }
    }

    private fun onDismissRequested() {
        viewModel.onForgotPinClicked()
    }
}
