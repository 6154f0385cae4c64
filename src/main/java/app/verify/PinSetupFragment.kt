/*
 * Shows a PIN entry dialog that puts the model into the first PIN-setting step and binds the two
 * button callbacks to model calls. It also runs the cancel callback whenever state reports
 * progressVisible as explicitly false.
 */
package app.verify

import android.os.Bundle
import android.view.View
import activity.PinDialogType
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class PinSetupFragment : PinInputDialog() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.setPinDialogType(PinDialogType.SET_PIN_STEP_1)
        lifecycleScope.launch {
            viewModel.state.collect {
                // Null progressVisible is ignored, and only false triggers the cancel callback.
                if (it.progressVisible == false) onCancel()
            }
        }
        setOnConfirm(::confirmSetPin)
        setOnNegative(::cancelSetPin)
    }

    private fun confirmSetPin() = viewModel.onPinLocked()

    private fun cancelSetPin() = viewModel.onPinSubmitted()

    companion object {
        // setUp runs immediately after show is requested, and the fragment's own onViewCreated
        // later sets the confirm and negative callbacks.
        fun show(activity: FragmentActivity, setUp: PinSetupFragment.() -> Unit) {
            val fragment = PinSetupFragment()
            fragment.show(activity.supportFragmentManager, PinSetupFragment::class.qualifiedName)
            setUp(fragment)
        }
    }
}
