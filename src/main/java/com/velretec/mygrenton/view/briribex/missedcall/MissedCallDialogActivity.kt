/*
 * Shows a missed intercom call as a fullscreen dialog-style screen and routes every user choice
 * through MissedCallViewModel. The view model's uiState drives the screen: it can open an outgoing
 * call, fill the message text, close the task, or ask for verification by fingerprint or PIN. Both
 * verification dialogs report back to the view model, which emits the next state.
 */
package com.velretec.mygrenton.view.briribex.missedcall

import android.content.Intent
import android.os.Bundle
import android.view.Window
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import app.call.IntercomCallData
import com.velretec.mygrenton.view.call.OutgoingCallActivity
import app.databinding.DialogMissedCallBinding
import kotlinx.coroutines.launch
import app.verify.PinEntryDialog
import app.verify.VerifyFingerprintDialog

class MissedCallDialogActivity : MissedCallBaseActivity() {

    override val isFullscreen: Boolean = true

    companion object {
        /**
         * Shared by all instances and readable without one; it is true only between onStart and
         * onStop.
         */
        var isVisible: Boolean = false
    }

    private val missedCallViewModel: MissedCallViewModel by viewModels()
    lateinit var binding: DialogMissedCallBinding

    private fun openOutgoingCall(widgetData: IntercomCallData) {
        val intent = Intent(this, OutgoingCallActivity::class.java)
        intent.putExtra("OUTGOING_LOGIN_BUNDLE_KEY", widgetData)
        // With SINGLE_TOP, an OutgoingCallActivity already on top of the task receives this intent
        // instead of a new instance being started.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
    }

    private fun showInterfaceDialog(externalInterfaceId: String) {
        val bundle = bundleOf("interfaceId" to externalInterfaceId)

        // Cancelling marks the screen as shown, while success reloads the current call.
        VerifyFingerprintDialog.show(bundle, this, true) {
            it.setCancelAction {
                missedCallViewModel.onScreenShown()
            }
            it.setSuccessAction {
                missedCallViewModel.loadCurrentCall()
            }
            // Fall back to PIN entry when fingerprint is declined
            it.setNegativeAction {
                it.dismiss()
                showPinDialog(externalInterfaceId)
            }
        }
    }

    private fun showPinDialog(externalInterfaceId: String) {
        val bundle = bundleOf(
            "interfaceId" to externalInterfaceId,
            "dialogType" to "ENTER_PIN_FOR_INTERFACE"
        )
        // Confirming closes the dialog and marks the screen as shown, while a result reloads the
        // call, as a fingerprint success does.
        PinEntryDialog.show(bundle, this) {
            it.setOnConfirm {
                it.dismiss()
                missedCallViewModel.onScreenShown()
            }
            it.setOnResult {
                missedCallViewModel.loadCurrentCall()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyThemeOnCreate()
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogMissedCallBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Runs for as long as lifecycleScope lives. Within one state the call is opened before the
        // displayed check, so a single state can both start the call and close this task.
        lifecycleScope.launch {
            missedCallViewModel.apply {
                uiState.collect {
                    it.call?.let { widgetData -> openOutgoingCall(widgetData) }
                    it.alertText?.let { text -> binding.body.text = text }
                    if (it.displayed) finishAndRemoveTask()
                    it.inactivePin?.let { uuid -> showPinDialog(uuid) }
                    it.activePin?.let { uuid -> showInterfaceDialog(uuid) }
                }
            }
        }
        // May be null, and it is passed on unchanged.
        val extra = intent.getStringExtra("MISSED_CALL_BUNDLE_KEY")
        missedCallViewModel.showMissedCall(extra)

        // Both buttons only notify the view model, and their effects arrive through uiState.
        binding.negativeButton.setOnClickListener { missedCallViewModel.dismissMissedCall() }
        binding.positiveButton.setOnClickListener { missedCallViewModel.handleMissedCallAction() }
    }

    override fun onStart() {
        isVisible = true
        super.onStart()
    }

    override fun onStop() {
        isVisible = false
        super.onStop()
    }
}
