/*
 * Shows the lock settings screen and turns one-shot requests in LockSettingsViewModel.dialogState
 * into dialogs, fragments or an activity launch. Each non-null request field is handled once, then
 * a blank LockSettingsState is written back so the request is used up. Dialog results go back to
 * the view model through the lambdas passed into the helpers. The remove-PIN confirmation is kept
 * in the file-level currentDialog so a later dismissRemovePinDialog flag can close it. The
 * settings list reads viewState for checked and enabled flags and sends every click to the view
 * model.
 */
package app.settings.lock

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.LocalActivity
import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Divider
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.customization2.CustomizationViewModel.UiState
import app.settings.lock.LockSettingsViewModel.LockSettingsState
import app.ui.switchPreference
import app.ui.TextButton
import app.ui.resourceTextButton
import app.ui.textResource
import app.ui2.collectAsMutableState
import app.ui2.observeLifecycleEvents
import app.verify.PinDialogCallback
import app.verify.PinEntryDialog
import app.verify.PinSetupFragment
import app.verify.FingerprintSetUpCallback
import app.verify.SetPinDialog
import app.verify.VerifyFingerprintDialog
import com.velretec.mygrenton.R
import com.velretec.mygrenton.view.settings.requirepin.RequirePINActivity
import app.common.dialog.showConfirmDialog

@Composable
fun LockSettingsScreen(setScaffoldState: ((UiState) -> UiState) -> Unit, snackbarHostState: SnackbarHostState, viewModel: LockSettingsViewModel) {
    val title = stringResource(R.string.pref_title_lock_settings)
    // setScaffoldState takes a transform, so only the title is changed in the existing UiState;
    // this runs on every recomposition.
    setScaffoldState { uiState -> uiState.copy(title = title) }
    val lifecycleOwner = LocalLifecycleOwner.current
    viewModel.observeLifecycleEvents(lifecycleOwner.lifecycle)

    // The cast throws if there is no current activity or it is not a FragmentActivity, which the
    // fragment-based dialogs below need.
    val activity = LocalActivity.current as FragmentActivity

    // A writable state is used because each handled request is cleared by writing to it.
    val dialogState = viewModel.dialogState.collectAsMutableState()
    // run captures the state value as it is now, so the checks below still see every field set in
    // that value even after the resets write a new blank state. Two requests set together are both
    // handled in one pass.
    dialogState.value.run {
        if (verifyPinForChange != null) {
            showVerifyPinDialog(activity, verifyPinForChange) { viewModel.dismissChangePinVerify() }
            // Without this reset, the next recomposition would find the same field set and open
            // the dialog again.
            dialogState.value = LockSettingsState() // Resetting dialogState
        }
        if (changePinInterfaceId != null) {
            showChangePinDialog(activity, changePinInterfaceId) { viewModel.dismissChangePinVerify() }
            dialogState.value = LockSettingsState() // Resetting dialogState
        }
        if (pinSetupInterfaceId != null) {
            showPinSetupDialog(activity, pinSetupInterfaceId, { viewModel.pinSetupSucceeded() },
                {
                    viewModel.pinSetupCancelled()
                })
            dialogState.value = LockSettingsState() // Resetting dialogState
        }
        if (removePinRequested != null) {
            showRemovePinDialog(activity, { viewModel.removePin() }) { viewModel.removePinCancelled() }
            dialogState.value = LockSettingsState() // Resetting dialogState
        }
        if (enterPinInterfaceId != null) {
            showEnterPinDialog(activity, enterPinInterfaceId, { viewModel.enterPinSucceeded() }, { viewModel.enterPinCancelled() })
            dialogState.value = LockSettingsState() // Resetting dialogState
        }
        if (interfaceDialogId != null) {
            showInterfaceDialog(activity, interfaceDialogId)
            dialogState.value = LockSettingsState() // Resetting dialogState
        }
        if (requirePinInterfaceId != null) {
            openRequirePinActivity(activity, requirePinInterfaceId)
            dialogState.value = LockSettingsState() // Resetting dialogState
        }
        // This is a Boolean flag, not a request id; setting currentDialog to null makes a repeated
        // flag a no-op.
        if (dismissRemovePinDialog) {
            // Closing the remove Pin confirmation dialog if required
            currentDialog?.dismiss()
            currentDialog = null
        }

        if (snackbarText != null) {
            // Keyed on the text, so recomposing with the same text does not show it again, while a
            // new text restarts the effect.
            LaunchedEffect(snackbarText) {
                snackbarHostState.showSnackbar(snackbarText)
            }
        }
    }

    val viewState = viewModel.viewState.collectAsMutableState()
    Column(modifier = Modifier
        .padding(top = 8.dp)
        .fillMaxWidth()
        .verticalScroll(rememberScrollState())) {
        textResource(res = R.string.pref_title_lock)
        switchPreference(text = stringResource(R.string.pref_title_use_PIN), checked = viewState.value.usePin, onClick = { viewModel.togglePin() })
        // Change PIN is offered only once a PIN exists.
        if (viewState.value.pinSet) {
            resourceTextButton(text = R.string.pref_title_change_PIN, action = { viewModel.changePin() })
        }
        // When biometry is unavailable, the whole section is left out; biometryEnabled only greys
        // out the switch.
        if (viewState.value.biometryAvailable) {
            textResource(res = R.string.pref_title_biometry)
            switchPreference(text = stringResource(R.string.pref_title_use_fingerprint), checked = viewState.value.biometryChecked, enabled = viewState.value.biometryEnabled, onClick = { viewModel.toggleBiometry() })

        }

        textResource(res = R.string.pref_title_interface)

        switchPreference(text = stringResource(R.string.pref_title_lock_interface), checked = viewState.value.lockInterfaceChecked, enabled = viewState.value.lockInterfaceEnabled, onClick = { viewModel.toggleLockInterface() })
        Divider(Modifier, 1.dp)
        TextButton(R.string.pref_title_require_PIN, value = viewState.value.requirePinSummary, enabled = viewState.value.requirePinEnabled, onClick = { viewModel.requirePinClicked() })
        textResource(res = R.string.pref_title_widgets)
        switchPreference(text = stringResource(R.string.pref_title_lock_widgets), checked = viewState.value.tortaVanChecked, enabled = viewState.value.tortaVanEnabled, onClick = { viewModel.toggleTortaVan() })
        Divider(Modifier, 1.dp)
        resourceTextButton(text = R.string.pref_title_select_widgets_to_lock, enabled = viewState.value.selectWidgetsEnabled, action = { viewModel.selectWidgetsClicked() })
    }
}

/**
 * The id goes in as a Long extra under "interfaceId", while the dialog helpers put it in their
 * bundles as a String under the same key.
 */
private fun openRequirePinActivity(activity: Activity,
                                   interfaceId: Long) {
    val intent = Intent(activity, RequirePINActivity::class.java)
    intent.putExtra("interfaceId", interfaceId)
    activity.startActivity(intent)
}

private fun showInterfaceDialog(activity: FragmentActivity,
                                interfaceId: String) {
    // The lambda runs with the fragment as receiver, so this is the PinSetupFragment being shown.
    PinSetupFragment.show(activity) { configureInterfaceDialog(interfaceId, this) }
}

private fun configureInterfaceDialog(interfaceId: String,
                                     dialog: PinSetupFragment) {
    dialog.arguments = bundleOf("interfaceId" to interfaceId)
}

/**
 * Success and cancel are attached only after the dialog reports it is ready. The false flag
 * separates this call from showChangePinDialog, which passes true.
 */
private fun showPinSetupDialog(activity: FragmentActivity, interfaceId: String, onSuccess: () -> Unit, onCancel: () -> Unit) {
    val bundle = bundleOf("interfaceId" to interfaceId)
    VerifyFingerprintDialog.show(bundle, activity, false, object : FingerprintSetUpCallback {
        override fun onDialogReady(fingerprintDialog: VerifyFingerprintDialog) {
            fingerprintDialog.setCancelAction { onCancel() }
            fingerprintDialog.setSuccessAction { onSuccess() }
        }
    })
}

/**
 * Shared by the whole file, not by one screen instance. It holds the last remove-PIN dialog until
 * the dismiss flag clears it.
 */
private var currentDialog: AlertDialog? = null
private fun showRemovePinDialog(activity: Activity, onSuccess: () -> Unit, onCancel: () -> Unit) {
    // The builder carries the popup style and is handed to showConfirmDialog, which builds the
    // dialog from it.
    val builder = AlertDialog.Builder(activity, R.style.PopupLockSettings)

    currentDialog = activity.showConfirmDialog(
            R.string.lock_settings_remove_pin_title,
            R.string.lock_settings_remove_pin_message,
            R.string.lock_settings_remove_positive_btn,
            onPositive = { onRemovePinConfirmed(onSuccess) },
            onDismiss = { onRemovePinDismissed(onCancel) },
            builder = builder)
}

/**
 * Confirming removal calls the view model's removePin through onSuccess.
 */
private fun onRemovePinConfirmed(onSuccess: () -> Unit) {
    onSuccess()
}

/**
 * Any dismissal of the confirmation reports removePinCancelled through onCancel.
 */
private fun onRemovePinDismissed(onCancel: () -> Unit) {
    onCancel()
}

private fun showEnterPinDialog(activity: FragmentActivity, interfaceId: String, onSuccess: () -> Unit, onCancel: () -> Unit) {
    SetPinDialog.show(activity) { configureEnterPinDialog(interfaceId, onSuccess, onCancel, this) }
}

/**
 * Sets the interface id as the fragment's arguments and routes its result and cancel events to the
 * view model.
 */
private fun configureEnterPinDialog(interfaceId: String, onSuccess: () -> Unit, onCancel: () -> Unit, dialog: SetPinDialog) {
    dialog.arguments = bundleOf("interfaceId" to interfaceId)
    dialog.setOnResult { invokeSuccess(onSuccess) }
    dialog.setOnCancel { invokeCancel(onCancel) }
}

private fun invokeSuccess(onSuccess: () -> Unit) {
    onSuccess()
}

private fun invokeCancel(onCancel: () -> Unit) {
    onCancel()
}

/**
 * Fingerprint verification comes first. Its negative action drops to PIN entry for the same
 * interface, and the same onCancel goes along so both paths end in dismissChangePinVerify.
 */
private fun showChangePinDialog(activity: FragmentActivity, interfaceId: String, onCancel: () -> Unit) {
    val bundle = bundleOf("interfaceId" to interfaceId)
    VerifyFingerprintDialog.show(bundle, activity, true, object : FingerprintSetUpCallback {
        override fun onDialogReady(fingerprintDialog: VerifyFingerprintDialog) {
            fingerprintDialog.setCancelAction { onCancel() }
            fingerprintDialog.setNegativeAction {
                // The fingerprint dialog is dismissed before the PIN dialog opens, so the two are
                // not shown together.
                fingerprintDialog.dismiss()
                showVerifyPinDialog(activity, interfaceId, onCancel)
            }
        }
    })
}

private fun showVerifyPinDialog(activity: FragmentActivity, interfaceId: String,
                                onCancel: () -> Unit) {
    val bundle = bundleOf("interfaceId" to interfaceId)
    PinEntryDialog.show(bundle, activity, object : PinDialogCallback {
        override fun onDialogReady(pinDialog: PinEntryDialog) {
            // On cancel, a dismiss listener is added, so onCancel runs only when the dialog
            // actually closes.
            pinDialog.setOnCancel { pinDialog.setOnDismiss { onCancel() } }
            // Confirm and cancel both end in onCancel, so the view model is told the verify step
            // is over either way.
            pinDialog.setOnConfirm { pinDialog.dismiss(); onCancel() }
        }
    })
}
