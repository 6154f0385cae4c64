/*
 * Shows a biometric verification dialog that drives a BiometricPrompt through a BiometryViewModel
 * and reports results through replaceable action lambdas. show stores the fingerprint flag and a
 * serializable setup callback in the arguments. onViewCreated hands the dialog to that callback so
 * it can install its actions, then collects view-model state to update text, icon and colour,
 * launch the prompt, and run the dismiss, cancel or success handling. onResume starts biometry for
 * the "interfaceId" argument, and onDismiss cancels any running prompt before asking the view
 * model for its touch-sensor prompt.
 */
package app.verify

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.databinding.FingerprintDialogBinding
import app.settings4.BiometryViewModel
import kotlinx.coroutines.launch

class VerifyFingerprintDialog : BaseVerifyDialog() {

    companion object {

        fun show(bundle: Bundle, activity: FragmentActivity, fingerprintEnabled: Boolean,
                 setUp: FingerprintSetUpCallback) {
            // A dialog of this type already attached blocks a second one.
            if (activity.supportFragmentManager.fragments.filterIsInstance<VerifyFingerprintDialog>().isEmpty()) {
                val dialog = VerifyFingerprintDialog()

                // This flag is also put into the arguments, so a dialog recreated by the fragment
                // manager keeps it.
                dialog.fingerprintEnabled = fingerprintEnabled
                bundle.putBoolean("FINGERPRINT_ENABLED_BUNDLE_KEY", fingerprintEnabled)
                bundle.putSerializable("SET_UP_CALLBACK_BUNDLE_KEY", setUp)

                dialog.arguments = bundle

                dialog.showNow(activity.supportFragmentManager, VerifyFingerprintDialog::class.qualifiedName)
            }
        }
    }

    private lateinit var binding: FingerprintDialogBinding

    private var fingerprintEnabled: Boolean = false
    /**
     * Kept so onDismiss can cancel an authentication still in progress; it is replaced each time
     * showBiometricPrompt runs.
     */
    private var biometricPrompt: BiometricPrompt? = null
    private val viewModel: BiometryViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FingerprintDialogBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // A dismiss that arrives after the view is gone runs defaultDestroyViewAction instead; the
        // negative button's listener is cleared too.
        onDismissAction = { defaultDestroyViewAction() }
        binding.btnNegative.setOnClickListener(null)
        super.onDestroyView()
    }

    ////////////////////////////////////////////////////////////////////////////

    private var onDismissAction: () -> Unit = { defaultDismissAction() }
    /**
     * All start as empty defaults; setCancelAction, setSuccessAction and setNegativeAction replace
     * them, and the setup callback can call these from onDialogReady.
     */
    private var onCancelAction: () -> Unit = { defaultCancelAction() }
    private var onSuccessAction: () -> Unit = { defaultSuccessAction() }
    private var onNegativeAction: () -> Unit = { defaultNegativeAction() }

    fun setCancelAction(listener: () -> Unit) {
        onCancelAction = listener
    }

    fun setSuccessAction(listener: () -> Unit) {
        onSuccessAction = listener
    }

    fun setNegativeAction(listener: () -> Unit) {
        onNegativeAction = listener
    }

    private fun defaultCancelAction() {}

    private fun defaultDismissAction() {}

    private fun defaultDestroyViewAction() {}

    private fun defaultSuccessAction() {}

    private fun defaultNegativeAction() {}

    ////////////////////////////////////////////////////////////////////////////

    override fun onResume() {
        super.onResume()
        // The !! makes the "interfaceId" argument mandatory; this runs on every resume, so
        // biometry is started again each time the dialog returns to the foreground.
        viewModel.startBiometry(arguments?.getString("interfaceId")!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val fingerprintCallback = arguments?.getSerializable("SET_UP_CALLBACK_BUNDLE_KEY") as FingerprintSetUpCallback

        // This is called before the state collector starts, so actions set here are in place for
        // the first state.
        fingerprintCallback.onDialogReady(this)

        // Otherwise a touch outside would cancel the dialog and run onCancelAction.
        dialog?.setCanceledOnTouchOutside(false)

        lifecycleScope.launch {
            // Each state is applied field by field: non-null fields update the prompt or views,
            // and null fields leave them unchanged. Several flags can be true in one state; then
            // dismiss, the cancel action and the success action run in that order.
            viewModel.stateFlow.collect { uiState ->
                uiState.biometryType?.let { promptInfo ->
                    showBiometricPrompt(promptInfo)
                }

                uiState.messageRes?.let { messageRes ->
                    binding.fingerprintText.setText(messageRes)
                }

                uiState.iconRes?.let { iconRes ->
                    binding.fingerprintIcon.setImageResource(iconRes)
                }

                uiState.colorRes?.let { colorRes ->
                    binding.fingerprintText.setTextColor(ContextCompat.getColor(requireContext(), colorRes))
                }

                // dismiss leads to onDismiss, which cancels the prompt.
                if (uiState.locked) {
                    dismiss()
                }

                // enabled runs the same action that a user cancel runs.
                if (uiState.enabled) {
                    onCancelAction()
                }

                if (uiState.completed) {
                    onSuccessAction()
                }
            }
        }

        binding.btnNegative.setOnClickListener { onPrimaryClicked(it) }
        binding.usePin.setOnClickListener { onSecondaryClicked(it) }

        // The argument takes priority over the field, so a dialog recreated by the fragment
        // manager still gets the value show stored; the field is only the fallback.
        fingerprintEnabled = arguments?.getBoolean("FINGERPRINT_ENABLED_BUNDLE_KEY", fingerprintEnabled) ?: fingerprintEnabled
        binding.usePin.visibility = if (fingerprintEnabled) View.VISIBLE else View.GONE
    }

    override fun onCancel(dialog: DialogInterface) {
        // A back press or other dialog cancel runs the caller's cancel action before the base
        // handling.
        onCancelAction()
        super.onCancel(dialog)
    }

    override fun onDismiss(dialog: DialogInterface) {
        onDismissAction()

        // This stops a prompt still waiting for input, so it cannot report to the view model after
        // the dialog closes.
        biometricPrompt?.cancelAuthentication()
        viewModel.showTouchSensorPrompt()

        super.onDismiss(dialog)
    }

    private fun showBiometricPrompt(promptInfo: BiometricPrompt.PromptInfo) {
        // Each outcome, including errorCode and errString, is forwarded to the view model; no view
        // is changed here.
        val callback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                viewModel.onBiometryAuthenticationError(errorCode, errString)
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                viewModel.onBiometrySuccess()
            }

            override fun onAuthenticationFailed() {
                viewModel.onBiometryAuthenticationFailed()
            }
        }

        // Built with this fragment as host and stored so onDismiss can cancel it.
        biometricPrompt = BiometricPrompt(this@VerifyFingerprintDialog, callback).apply {
            authenticate(promptInfo)
        }
    }

    /**
     * btnNegative does not close the dialog itself; it asks the view model to show the blocked
     * state.
     */
    private fun onPrimaryClicked(view: View) {
        viewModel.showBiometryBlocked()
    }

    /**
     * usePin, visible only when fingerprintEnabled is true, hands off to the caller's negative
     * action.
     */
    private fun onSecondaryClicked(view: View) {
        onNegativeAction()
    }
}
