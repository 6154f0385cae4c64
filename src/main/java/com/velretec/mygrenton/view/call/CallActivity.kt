/*
 * Runs the screen of an intercom call. It inflates the layout, forwards button taps to
 * IntercomViewModel and redraws the microphone, speaker, lock buttons and header from the view
 * model's uiState flow. A second flow carries one-off messages that show toasts, end the task, or
 * open fingerprint or PIN dialogs for an interface or a widget, and those dialogs report their
 * outcome back to the view model. onCreate requests the microphone permission after setting
 * awaitingPermissionResult, and the result handler clears it, so onPause does not decline the call
 * while the system prompt covers the screen. binding must be assigned in initView before
 * setupEdgeToEdge, onResume or getDecorRootView read it.
 */
package com.velretec.mygrenton.view.call

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import core.setEndDrawable
import app.core.setStartDrawable
import core.showOverLockScreen
import app.databinding.ActivityCallBinding
import app.intercom.IntercomViewModel
import app.remote.AudioRemoteControllerFragment
import app.remote.TvRemoteDialogFragment
import app.thermostat2.ThermostatSheetFragment
import app.verify.FingerprintSetUpCallback
import app.verify.PinDialogCallback
import app.verify.PinEntryDialog
import app.verify.VerifyFingerprintDialog
import app.widget3.BistableDetailsSheet
import com.velretec.mygrenton.R
import kotlinx.coroutines.launch

class CallActivity : BaseActivity() {
    private lateinit var binding: ActivityCallBinding
    private val viewModel: IntercomViewModel by viewModels()
    /**
     * True from just before the RECORD_AUDIO request until a result with request code 1234
     * arrives. onPause reads it to tell the permission prompt apart from the user leaving the
     * call.
     */
    private var awaitingPermissionResult = false

    /**
     * Each tap is only passed to the view model. The buttons' new look comes back through uiState
     * rather than being set here.
     */
    private fun bindClickListeners() {
        binding.muteMic.setOnClickListener { viewModel.toggleMicrophone() }
        binding.toggleSpeaker.setOnClickListener { viewModel.applyAudioRouteState() }
        binding.takePhoto.setOnClickListener { viewModel.capturePhoto() }
        binding.hangUp.setOnClickListener { viewModel.onCallClosed() }
        binding.openMainLock.setOnClickListener { viewModel.onMainLockTap() }
        binding.openSecondaryLock.setOnClickListener { viewModel.onSecondaryLockTap() }
    }

    /**
     * Falls back to the default secondary-lock string when the state has no custom label. That
     * text shows only while the lock is closed, because updateLockButtons puts the opened label in
     * its place.
     */
    private fun updateSecondaryLock(
        isSecondaryLockOpen: Boolean,
        secondaryLockText: String?,
    ) {
        updateLockButtons(
            binding.openSecondaryLock,
            binding.openSecondaryLockText,
            isSecondaryLockOpen,
            secondaryLockText ?: getString(R.string.intercom_call_btn_open_secondary_lock)
        )
    }

    /**
     * A true flag picks the negative speaker icon and false the plain one. No text changes.
     */
    private fun updateSpeakerIcon(isSpeakerToggled: Boolean) {
        if (isSpeakerToggled) {
            binding.toggleSpeaker.setEndDrawable(R.drawable.ic_call_speaker_negative)
        } else {
            binding.toggleSpeaker.setEndDrawable(R.drawable.ic_call_speaker)
        }
    }

    /**
     * Fingerprint path for an interface, opened after any sheets are closed. Success calls
     * setUpToStart, cancel reports onVerificationCancelled, and the negative button closes this
     * dialog and opens PIN entry for the same id.
     */
    private fun showInterfaceDialog(interfaceId: String) {
        dismissDialogs()
        val bundle = bundleOf("interfaceId" to interfaceId)
        VerifyFingerprintDialog.show(bundle, this, true, object : FingerprintSetUpCallback {
            override fun onDialogReady(dialog: VerifyFingerprintDialog) {
                dialog.setCancelAction { viewModel.onVerificationCancelled() }
                dialog.setSuccessAction { viewModel.setUpToStart() }
                dialog.setNegativeAction {
                    dialog.dismiss()
                    showEnterPinForInterface(interfaceId)
                }
            }
        })
    }

    /**
     * Widget variant: it closes no sheets first and sets no cancel action. Success calls
     * viewModel.onResume, and the negative button switches to the widget PIN dialog for the same
     * id.
     */
    private fun showInterfaceConfirmDialog(interfaceId: String) {
        val bundle = bundleOf("interfaceId" to interfaceId)
        VerifyFingerprintDialog.show(bundle, this, true, object : FingerprintSetUpCallback {
            override fun onDialogReady(dialog: VerifyFingerprintDialog) {
                dialog.setSuccessAction { viewModel.onResume() }
                dialog.setNegativeAction {
                    dialog.dismiss()
                    showEnterPinForWidget(interfaceId)
                }
            }
        })
    }

    /**
     * dialogType tells PinEntryDialog which flow it serves. Here confirming closes the dialog and
     * reports a cancelled verification.
     */
    private fun showEnterPinForInterface(externalInterfaceId: String) {
        dismissDialogs()
        val bundle = bundleOf(
            "interfaceId" to externalInterfaceId,
            "dialogType" to "ENTER_PIN_FOR_INTERFACE"
        )
        PinEntryDialog.show(bundle, this, object : PinDialogCallback {
            override fun onDialogReady(dialog: PinEntryDialog) {
                dialog.setOnConfirm {
                    dialog.dismiss()
                    viewModel.onVerificationCancelled()
                }
                // The PIN's result leads to the same setUpToStart call as fingerprint success.
                dialog.setOnResult { viewModel.setUpToStart() }
            }
        })
    }

    /**
     * Confirming only closes this dialog, and a result calls onResume. Open sheets are left in
     * place.
     */
    private fun showEnterPinForWidget(externalInterfaceId: String) {
        val bundle = bundleOf(
            "interfaceId" to externalInterfaceId,
            "dialogType" to "ENTER_PIN_FOR_WIDGET"
        )
        PinEntryDialog.show(bundle, this, object : PinDialogCallback {
            override fun onDialogReady(dialog: PinEntryDialog) {
                dialog.setOnConfirm { dialog.dismiss() }
                dialog.setOnResult { viewModel.onResume() }
            }
        })
    }

    /**
     * Closes sheets of the four listed types held by this activity's fragment manager, so that a
     * verification dialog is not stacked among them. BistableDetailsSheet is cancelled through its
     * dialog, which does nothing when it has none. The other three are dismissed, and any other
     * fragment is left alone.
     */
    private fun dismissDialogs() {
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
     * binding is assigned first because everything below reads it. Data loading starts before the
     * collectors attach, and the listeners are bound once the views exist.
     */
    private fun initView() {
        binding = ActivityCallBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel.loadIntercomData()
        bindClickListeners()

        // UI State observation
        lifecycleScope.launch {
            // Each state field is nullable, and a null field leaves its part of the screen
            // unchanged, so a partial state updates only what it carries.
            viewModel.uiState.collect { state ->
                // Update microphone state
                state.isMicrophoneEnabled?.let { updateMicrophoneState(it) }

                // Update speaker state
                state.isSpeakerToggled?.let { updateSpeakerIcon(it) }

                // Update lock buttons - text and state
                state.mainLockText?.let { binding.openMainLockText.setText(it) }
                // When isSecondaryLockOpen is present, the line below rewrites this label through
                // updateLockButtons, so this text lasts only when the open flag is null.
                state.secondaryLockText?.let { binding.openSecondaryLockText.setText(it) }
                state.isMainLockOpen?.let { updateMainLockState(it, state.mainLockText) }
                state.isSecondaryLockOpen?.let { updateSecondaryLock(it, state.secondaryLockText) }

                // Update header title
                state.title?.let { binding.headerTitle.setText(it) }

                // Runs for every state, but updateLockLayout changes nothing unless both
                // visibility flags are present.
                updateLockLayout(state.isSecondaryLockVisible, state.isMainLockVisible)
            }
        }

        // Messages observation
        lifecycleScope.launch {
            // One message can carry several actions, and they run in the order below. A message
            // that finishes the activity still goes on to open any dialog it names.
            viewModel.messages.collect { message ->
                // Show toast
                message.toastMessage?.let { textRes ->
                    Toast.makeText(this@CallActivity, textRes, Toast.LENGTH_SHORT).show()
                }

                // Finish activity
                if (message.shouldFinishActivity) {
                    // Removes the whole task, including its recents entry, not just this activity.
                    this@CallActivity.finishAndRemoveTask()
                }

                // Dialogs
                message.showPinForInterface?.let {
                    showEnterPinForInterface(it)
                }
                message.showFingerprintForInterface?.let {
                    showInterfaceDialog(it)
                }
                message.showPinForWidget?.let {
                    showEnterPinForWidget(it)
                }
                message.showFingerprintForWidget?.let {
                    showInterfaceConfirmDialog(it)
                }
            }
        }
    }

    /**
     * Both lock buttons go through here. Open gives the positive ripple background, a check icon
     * and the fixed opened label. Closed gives the neutral background, a key icon and the caller's
     * text.
     */
    private fun updateLockButtons(
        view: FrameLayout,
        textView: TextView,
        isOpen: Boolean,
        closedText: String
    ) {
        if (isOpen) {
            view.setBackgroundResource(R.drawable.selectable_background_with_ripple_call_positive)
            textView.setStartDrawable(R.drawable.ic_gate_check_circle)
            textView.setText(R.string.intercom_call_btn_lock_opened)
        } else {
            view.setBackgroundResource(R.drawable.selectable_background_with_ripple_call)
            textView.setStartDrawable(R.drawable.ic_gate_key)
            textView.setText(closedText)
        }
    }

    /**
     * Needs both flags, and if either is null the layout stays as it is. On screens where the
     * isOver600dp resource is true only visibility changes, while on narrower ones the buttons'
     * layout params change as well.
     */
    private fun updateLockLayout(
        isSecondaryLockVisible: Boolean?,
        isMainLockVisible: Boolean?
    ) {
        // The boolean comes from resources, so its value follows the device's configuration
        // qualifiers.
        val isOver600dp = resources.getBoolean(R.bool.isOver600dp)
        isSecondaryLockVisible ?: return
        isMainLockVisible ?: return
        if (isOver600dp) {
            when {
                isSecondaryLockVisible && isMainLockVisible -> {
                    binding.openMainLock.isVisible = true
                    binding.openSecondaryLock.isVisible = true
                }

                isMainLockVisible -> {
                    binding.openMainLock.isVisible = true
                    binding.openSecondaryLock.isVisible = false
                }

                isSecondaryLockVisible -> {
                    binding.openSecondaryLock.isVisible = true
                    binding.openMainLock.isVisible = false
                }

                else -> {
                    binding.openSecondaryLock.isVisible = false
                    binding.openMainLock.isVisible = false
                }
            }
        } else {
            // Both lock buttons share the main lock's layout params
            when {
                isSecondaryLockVisible && isMainLockVisible -> {
                    // Width 0 with weight 1 splits the row's free space evenly, so with two
                    // buttons each gets half. The same params object is then given to the
                    // secondary button too.
                    val params = (binding.openMainLock.layoutParams as LinearLayout.LayoutParams).apply {
                        height = LinearLayout.LayoutParams.WRAP_CONTENT
                        width = 0
                        weight = 1f
                    }
                    binding.openMainLock.layoutParams = params
                    binding.openMainLock.isVisible = true

                    binding.openSecondaryLock.layoutParams = params
                    binding.openSecondaryLock.isVisible = true
                    // lockSeparator is nullable in the binding because not every layout variant
                    // has it, and ?. skips it where it is absent.
                    binding.lockSeparator?.isVisible = true
                }

                isMainLockVisible -> {
                    // A lone main button wraps its content, and weight 2 hands it any spare room
                    // in the row.
                    val params = (binding.openMainLock.layoutParams as LinearLayout.LayoutParams).apply {
                        height = LinearLayout.LayoutParams.WRAP_CONTENT
                        width =
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        weight = 2f
                    }
                    binding.openMainLock.layoutParams = params
                    binding.openMainLock.isVisible = true
                    binding.openSecondaryLock.isVisible = false
                    binding.lockSeparator?.isVisible = false
                }

                isSecondaryLockVisible -> {
                    // The params are read from the main button, which this branch hides, and are
                    // applied to the secondary one.
                    val params = (binding.openMainLock.layoutParams as LinearLayout.LayoutParams).apply {
                        height = LinearLayout.LayoutParams.WRAP_CONTENT
                        width =
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        weight = 2f
                    }
                    binding.openSecondaryLock.layoutParams = params
                    binding.openSecondaryLock.isVisible = true
                    binding.openMainLock.isVisible = false
                    binding.lockSeparator?.isVisible = false
                }

                else -> {
                    binding.openSecondaryLock.isVisible = false
                    binding.openMainLock.isVisible = false
                    binding.lockSeparator?.isVisible = false
                }
            }
        }
    }

    /**
     * Mirrors updateSecondaryLock, with the main lock's default label as the closed text.
     */
    private fun updateMainLockState(isMainLockOpen: Boolean, mainLockText: String?) {
        updateLockButtons(
            binding.openMainLock,
            binding.openMainLockText,
            isMainLockOpen,
            mainLockText ?: getString(R.string.intercom_call_btn_open_main_lock)
        )
    }

    /**
     * Enabled shows the plain mic label with the slash icon. Disabled shows the muted label with
     * the negative icon.
     */
    private fun updateMicrophoneState(isMicrophoneEnabled: Boolean) {
        if (isMicrophoneEnabled) {
            binding.muteMic.setText(R.string.intercom_call_btn_toggle_mic)
            binding.muteMic.setEndDrawable(R.drawable.ic_call_microphone_slash)
        } else {
            binding.muteMic.setText(R.string.intercom_call_btn_toggle_mic_muted)
            binding.muteMic.setEndDrawable(R.drawable.ic_call_microphone_slash_negative)
        }
    }

    /**
     * A themeResId extra overrides the base theme and is both recorded through setThemeResId and
     * applied with setTheme. -1, the default when the extra is missing, leaves the choice to the
     * base class.
     */
    override fun applyThemeOnCreate() {
        val themeResId = intent.getIntExtra("themeResId", -1)
        if (themeResId != -1) {
            setThemeResId(themeResId)
            setTheme(themeResId)
        } else {
            super.applyThemeOnCreate()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyThemeOnCreate()
        showOverLockScreen(this)
        // The microphone is a runtime permission on every supported version (minSdk 24), so it is
        // always requested.
        awaitingPermissionResult = true
        // 1234 is the request code that onRequestPermissionsResult matches.
        requestPermissions(arrayOf(android.Manifest.permission.RECORD_AUDIO), 1234)
        // initView must run before setupEdgeToEdge, because getDecorRootView reads binding, which is only
        // assigned in initView.
        initView()
        setupEdgeToEdge()
    }

    override fun onPause() {
        // A pause declines the call, except while the microphone permission prompt is shown over
        // this activity.
        if (!awaitingPermissionResult) {
            // Leaving the screen for any other reason declines the call through the view model.
            viewModel.declineCall()
        }
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Cleared for every result with this code, granted or not, so later pauses decline the
        // call again.
        if (requestCode == 1234) {
            awaitingPermissionResult = false
        }
        // A non-empty permissions array with an empty grantResults means the request was
        // interrupted, and that counts as a denial, as does a first result that is not granted.
        // Only index 0 is checked because one permission was requested.
        if (requestCode == 1234 && permissions.isNotEmpty() && (grantResults.isEmpty() || grantResults[0] != android.content.pm.PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(
                applicationContext,
                R.string.intercom_call_error_microphone_permission,
                Toast.LENGTH_SHORT
            ).show()
            viewModel.onMicrophonePermissionDenied()
        }
    }

    override fun onResume() {
        super.onResume()
        // Passes the video surface each time the screen resumes. binding exists by then because
        // onCreate has already run initView.
        viewModel.setRemoteVideoSurface(binding.remoteVideoSurface)
    }

    override fun onStop() {
        // The wake lock is released as soon as the screen is no longer visible, before the base
        // class stops.
        viewModel.releaseWakeLock()
        super.onStop()
    }

    /**
     * Returns the inflated root. If this is called before initView assigns binding, the lateinit
     * property throws UninitializedPropertyAccessException.
     */
    override fun getDecorRootView(): ConstraintLayout = binding.root

    companion object
}
