/*
 * Builds the Compose screen for adding an interface, offering QR scanning (only when the device
 * has a camera), manual entry and a cloud URL. Button clicks go to NavigationViewModel methods or
 * to a local flag, and the screen then reacts to the view model's state. A non-null error resource
 * shows a toast, and loading turning true requests the camera permission. That permission's result
 * opens the QR scanner only if it is granted, while done turning true opens manual entry. The
 * cloud URL flag shows an InputDialog whose load button passes the typed text to
 * CloudLoadDataActivity.
 */
package addinterface

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.core.hasCamera
import app.dialog.InputDialog
import app.reorder.ClickableIcon
import app.reorder.LabelButton
import app.reorder.ListItemText
import app.reorder.PlainTextButton
import app.theme.AccentColor as ContentColor
import app.ui2.observeLifecycleEvents
import app.customization2.CustomizationViewModel
import com.velretec.mygrenton.R
import com.velretec.mygrenton.view.entermanually.EnterManuallyActivity
import com.velretec.mygrenton.view.loaddata.CloudLoadDataActivity
import com.velretec.mygrenton.view.qrscanner.QrScannerActivity
import logging.Logger

/**
 * Permission launcher callback: when the permission is granted it opens the QR scanner, otherwise
 * it only logs and the user stays on this screen.
 */
private fun openQrScannerIfPermitted(context: Context, isPermissionGranted: Boolean) {
    if (isPermissionGranted) {
        context.startActivity(Intent(context, QrScannerActivity::class.java))
    } else {
        Logger.d("Camera permission not granted")
    }
}

/**
 * Stateless layout where every action is a callback, so the caller decides what each button does;
 * the defaults do nothing.
 */
@Composable
private fun AddInterfaceBody(
    hasCamera: Boolean,
    onBackClick: () -> Unit = {},
    onScanQrClick: () -> Unit = {},
    onEnterManuallyClick: () -> Unit = {},
    onCloudUrlClick: () -> Unit = {}
) {
    Column(modifier = Modifier.fillMaxSize()) {
        ClickableIcon(R.drawable.ic_arrow_back_white, Modifier.padding(16.dp), ContentColor, onBackClick)
        Column(modifier = Modifier.fillMaxSize().padding(horizontal = 36.dp)) {
            // Without a camera the description does not offer QR scanning
            ListItemText(
                R.drawable.ic_scan_image,
                R.string.my_velretec_interface_label_header,
                if (hasCamera) R.string.my_velretec_interface_label_body
                else R.string.tv_add_new_interface_description_without_camera,
                Modifier.padding(top = 16.dp)
            )
            Box(modifier = Modifier.fillMaxSize()) {
                Column {
                    // With no camera the scan button is left out entirely rather than disabled,
                    // leaving only the two text buttons.
                    if (hasCamera) {
                        LabelButton(
                            stringResource(R.string.my_velretec_interface_btn_scan_qr),
                            Modifier.fillMaxWidth().padding(top = 16.dp),
                            ContentColor
                        ) { onScanQrClick() }
                    }
                    PlainTextButton(
                        stringResource(R.string.my_velretec_interface_btn_enter_manually),
                        Modifier.align(Alignment.CenterHorizontally).padding(top = 16.dp),
                        ContentColor
                    ) { onEnterManuallyClick() }
                    PlainTextButton(
                        stringResource(R.string.my_velretec_interface_btn_cloud_url),
                        Modifier.align(Alignment.CenterHorizontally).padding(top = 16.dp),
                        ContentColor
                    ) { onCloudUrlClick() }
                }
            }
        }
    }
}

/**
 * Wires the view model's state and the dialog flag to AddInterfaceBody; setScaffoldState takes a
 * transform of the scaffold state rather than a new state, so its other fields are kept.
 */
@Composable
internal fun AddInterfaceScreen(
    setScaffoldState: ((CustomizationViewModel.UiState) -> CustomizationViewModel.UiState) -> Unit,
    viewModel: NavigationViewModel = hiltViewModel()
) {
    // Runs on every recomposition, each time copying the current scaffold state with the top bar
    // hidden.
    setScaffoldState { it.copy(showTopBar = false) }
    observeLifecycleEvents(viewModel, LocalLifecycleOwner.current.lifecycle)
    val context = LocalContext.current
    // Registered once for the composition; the granted result, true or false, goes to
    // openQrScannerIfPermitted with this composition's context.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission(), onResult = {
        isPermissionGranted: Boolean -> openQrScannerIfPermitted(context, isPermissionGranted)
    })
    val uiState = viewModel.state.collectAsState().value

    // Keyed on the resource id, so the effect restarts and a toast can show each time the id
    // changes to a non-null value.
    LaunchedEffect(key1 = uiState.errorMessageRes) {
        if (uiState.errorMessageRes != null) {
            Toast
                    .makeText(context.applicationContext, uiState.errorMessageRes,
                              Toast.LENGTH_SHORT).show()
        }
    }

    // Ask for the camera permission before opening the QR scanner
    LaunchedEffect(uiState.loading) {
        // The effect restarts only when loading changes, so the request is made on each
        // false-to-true change, not on every recomposition while it stays true.
        if (uiState.loading) {
            launcher.launch(Manifest.permission.CAMERA)
        }
    }

    // Like the permission request, manual entry opens once per false-to-true change of done.
    LaunchedEffect(uiState.done) {
        if (uiState.done) {
            context.startActivity(Intent(context, EnterManuallyActivity::class.java))
        }
    }

    // Single source for the dialog's visibility: the cloud URL button sets it and the dialog's
    // dismiss listener clears it.
    val showCloudUrlDialog = remember { mutableStateOf(false) }
    if (showCloudUrlDialog.value) {
        // The dialog lives as long as this effect: clearing the flag removes the effect from
        // composition and onDispose dismisses the dialog, which also covers leaving the screen
        // while it is open.
        DisposableEffect(context) {
        with(InputDialog(context)) {
            create()
            setTitle(R.string.dialog_add_new_interface_cloud_url)
            setSuppressButtonState(false)
            // Created once per showing of the dialog. Every dismissal,
            // whether cancel, load or back, clears the flag, so the dialog is not shown again.
            setOnDismissListener(DialogInterface.OnDismissListener { showCloudUrlDialog.value = false })
            // Both buttons dismiss the dialog, which fires the dismiss listener set above.
            setNegativeButton(R.string.cancel, dismissDialogOnClick(this))
            setPositiveButton(R.string.btn_load_interface, loadCloudUrlOnClick(this, context))
            // URL 입력 다이얼로그를 화면에 표시합니다.
            show()
            onDispose { dismiss() }
        }
        }
    }

    // Scan, enter manually and back map to the view model's onRefresh, onConfirm and
    // launchNavigation; only the cloud URL action is handled here, with its lambda remembered so
    // the same instance is passed on each recomposition.
    AddInterfaceBody(hasCamera = context.hasCamera,
                     onBackClick = viewModel::launchNavigation,
                     onScanQrClick = viewModel::onRefresh,
                     onEnterManuallyClick = viewModel::onConfirm,
                     onCloudUrlClick = remember { { showCloudUrlDialog.value = true } })
}

/**
 * Builds the load button's click handler: it closes the dialog, reads the typed text and starts
 * CloudLoadDataActivity with it as the extra "link".
 */
private fun loadCloudUrlOnClick(inputDialog: InputDialog, context: Context): (View) -> Unit {
    return {
        inputDialog.dismiss()
        val link = inputDialog.getInputText()
        // Open cloud load data activity
        with(Intent(context, CloudLoadDataActivity::class.java)) {
            val bundle = Bundle()
            bundle.putString("link", link)
            putExtras(bundle)
            context.startActivity(this)
        }
    }
}

/**
 * Cancel handler; the dismissal clears the visibility flag through the dismiss listener, the same
 * way the load button does.
 */
private fun dismissDialogOnClick(inputDialog: InputDialog): (View) -> Unit = { inputDialog.dismiss() }
