package app.interfaces2

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.core.showSnackbarAction
import app.pin.PinViewModel
import app.remote.AudioRemoteControllerFragment
import app.remote.TvRemoteDialogFragment
import app.thermostat2.ThermostatSheetFragment
import app.verify.BaseInputDialog
import app.verify.FingerprintSetUpCallback
import app.verify.PinDialogCallback
import app.verify.PinEntryDialog
import app.verify.VerifyFingerprintDialog
import app.widget3.BistableDetailsSheet
import com.google.android.material.snackbar.Snackbar
import com.velretec.mygrenton.R
import com.velretec.mygrenton.view.briribex.missedcall.MissedCallDialogActivity
import kotlinx.coroutines.launch

/**
 * An abstract class that handles PIN/biometric authentication for protected interfaces.
 */
abstract class InterfaceLockActivity : BaseThemedActivity() {

    /** The ViewModel responsible for handling PIN verification logic. */
    lateinit var pinViewModel: PinViewModel

    /** A reference to the snackbar that is being shown. */
    protected var snackbar: Snackbar? = null
        /**
         * Only showLockedSnackbar sets this, and each call replaces the reference, so the
         * collector dismisses only the latest snackbar.
         */
        private set

    /**
     * pinViewModel is lateinit and read here, in onStart, onStop and onDestroy, so subclasses must
     * assign it before any of these run or an exception is thrown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set up a coroutine to react to changes in the PinViewModel UI state.
        lifecycleScope.launch {
            // CREATED keeps collection running after onStop until onDestroy, so state changes made
            // while stopped still open dialogs or update the snackbar.
            lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                // One state can carry several non-null fields; they are handled in this order, and
                // the dismissed check runs last, so it also closes dialogs opened earlier in the
                // same emission.
                pinViewModel.uiState.collect { state ->
                    // Show dialogs based on the current state of the PIN process.
                    state.errorMessage?.let { showConfirmInterfaceDialog(it) }
                    state.pin?.let { showInterfaceDialog(it) }
                    state.info?.let { showPinForWidget(it) }
                    state.warning?.let { showPinForInterface(it) }

                    // Show or dismiss the "interface locked" snackbar.
                    if (state.loading) showLockedSnackbar() else snackbar?.dismiss()

                    // If dismissed, close any dialog fragments.
                    if (state.dismissed) dismissDialogFragments()
                }
            }
        }
    }

    /**
     * Shows a Snackbar with an "Unlock" action.
     *
     * @return The created Snackbar instance.
     */
    protected open fun showLockedSnackbar(): Snackbar? = showSnackbarAction(
        message = R.string.snackbar_interface_locked,
        isShow = Snackbar.LENGTH_INDEFINITE,
        action = R.string.unlock_interface
    ) { handleUnlockClick(it) }.also { snackbar = it }

    /**
     * Called when the "Unlock" button is clicked.
     * It triggers the PIN requirement check.
     */
    private fun handleUnlockClick(view: View) {
        pinViewModel.checkPinRequired()
    }

    /**
     * Shows a biometric confirmation dialog for an interface.
     * If the user cancels, the interface is dismissed.
     * The negative action prompts for a PIN instead.
     */
    private fun showInterfaceDialog(interfaceId: String) {
        // Widget sheets and remote dialogs are closed before the lock prompt opens.
        cancelAllDialogs()

        // While the missed-call screen is visible, no prompt is shown and nothing here shows it
        // later.
        if (!MissedCallDialogActivity.isVisible) {
            val args = bundleOf("interfaceId" to interfaceId)
            VerifyFingerprintDialog.show(
                bundle = args,
                activity = this,
                fingerprintEnabled = true,
                setUp = object : FingerprintSetUpCallback {
                    override fun onDialogReady(dialog: VerifyFingerprintDialog) {
                        // If the user cancels, dismiss the interface.
                        dialog.setCancelAction {
                            // Cancelling the biometric prompt dismisses the interface instead of
                            // showing the locked snackbar again.
                            pinViewModel.dismissInterface()
                        }
                        dialog.setSuccessAction {
                            pinViewModel.selectExternalInterface(interfaceId)
                            dialog.dismiss()
                        }
                        // Fall back to PIN entry.
                        dialog.setNegativeAction {
                            // Dismissed here because cancelAllDialogs in showPinForInterface does
                            // not close fingerprint dialogs.
                            dialog.dismiss()
                            showPinForInterface(interfaceId)
                        }
                    }
                }
            )
        }
    }

    /**
     * Shows a biometric confirmation dialog before refreshing an interface.
     */
    private fun showConfirmInterfaceDialog(interfaceId: String) {
        // Unlike showInterfaceDialog, this neither closes other dialogs nor checks the missed-call
        // screen.
        val args = bundleOf("interfaceId" to interfaceId)
        VerifyFingerprintDialog.show(
            bundle = args,
            activity = this,
            fingerprintEnabled = true,
            setUp = object : FingerprintSetUpCallback {
                override fun onDialogReady(dialog: VerifyFingerprintDialog) {
                    dialog.setSuccessAction {
                        pinViewModel.refreshInterface()
                        dialog.dismiss()
                    }
                    // Fall back to PIN entry.
                    dialog.setNegativeAction {
                        dialog.dismiss()
                        showPinForWidget(interfaceId)
                    }
                }
            }
        )
    }

    /**
     * Shows a PIN entry dialog for an interface.
     */
    private fun showPinForInterface(interfaceId: String) {
        cancelAllDialogs()

        if (!MissedCallDialogActivity.isVisible) {
            val args = bundleOf(
                "interfaceId" to interfaceId,
                "dialogType" to "ENTER_PIN_FOR_INTERFACE"
            )
            PinEntryDialog.show(
                bundle = args,
                activity = this,
                setUp = object : PinDialogCallback {
                    override fun onDialogReady(dialog: PinEntryDialog) {
                        // If the user cancels the PIN entry, show the locked snackbar again.
                        dialog.setOnCancel {
                            // The snackbar's Unlock action calls checkPinRequired again, so
                            // cancelling leaves a way back to the prompt.
                            showLockedSnackbar()
                        }
                        // Dismiss the dialog and the interface.
                        dialog.setOnConfirm {
                            // Confirm leaves the interface without selecting it; only onResult
                            // selects it.
                            dialog.dismiss()
                            pinViewModel.dismissInterface()
                        }
                        // Select the interface and close the dialog.
                        dialog.setOnResult {
                            pinViewModel.selectExternalInterface(interfaceId)
                            dialog.dismiss()
                        }
                    }
                }
            )
        }
    }

    /**
     * Shows a PIN entry dialog before refreshing an interface.
     */
    private fun showPinForWidget(interfaceId: String) {
        val args = bundleOf(
            "interfaceId" to interfaceId,
            "dialogType" to "ENTER_PIN_FOR_WIDGET"
        )
        PinEntryDialog.show(
            bundle = args,
            activity = this,
            setUp = object : PinDialogCallback {
                override fun onDialogReady(dialog: PinEntryDialog) {
                    // Confirm only closes the dialog, so the interface is not refreshed.
                    dialog.setOnConfirm { dialog.dismiss() }
                    dialog.setOnResult {
                        pinViewModel.refreshInterface()
                        dialog.dismiss()
                    }
                }
            }
        )
    }

    /**
     * Cancels all visible dialog fragments that we manage.
     */
    private fun cancelAllDialogs() {
        supportFragmentManager.fragments.forEach { fragment ->
            when (fragment) {
                is BistableDetailsSheet -> fragment.dialog?.cancel()
                is ThermostatSheetFragment -> fragment.dismiss()
                is TvRemoteDialogFragment -> fragment.dismiss()
                is AudioRemoteControllerFragment -> fragment.dismiss()
            }
        }
    }

    /**
     * Dismisses any visible PIN input and fingerprint dialogs.
     */
    private fun dismissDialogFragments() {
        supportFragmentManager.fragments.filterIsInstance<BaseInputDialog>()
            .forEach { it.dismiss() }
        supportFragmentManager.fragments.filterIsInstance<VerifyFingerprintDialog>()
            .forEach { it.dismiss() }
    }

    override fun onDestroy() {
        // Cleared before super.onDestroy, while the activity is still valid.
        pinViewModel.clearInterface()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        lifecycleScope.launch {
            // Runs on lifecycleScope, so it is cancelled if the activity is destroyed before it
            // finishes.
            pinViewModel.syncInterfaceState()
        }
    }

    override fun onStop() {
        // The session is reset on every stop, and onStart syncs the state again when the activity
        // returns.
        pinViewModel.resetSession()
        super.onStop()
    }
}
