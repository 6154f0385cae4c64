/*
 * Builds the intercom settings screen as a Compose screen backed by SipSettingsViewModel, whose
 * state is read and written back as a mutable pair. Permission requests are driven by that state.
 * When permissionsRequest is set, an effect launches the system request, and the result goes back
 * to onPermissionResult with the same permission. When permissionsDeniedRequest is set, a snackbar
 * offers a jump to the system app-details page and then clears the field. The rows below show SIP
 * configuration and registration status, plus one switch per runtime permission, and each switch
 * asks the view model to refresh that permission.
 */
package app.intercom.settings

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.customization2.CustomizationViewModel
import app.ui.TextButton
import app.ui.captionText
import app.ui.switchPreference
import app.ui.textResource
import app.ui2.ObserveLifecycle
import app.ui2.collectAsMutableState
import com.velretec.mygrenton.R
import com.velretec.mygrenton.view.settings.intercom.sip.IntercomSipSettingsActivity

@Composable
fun IntercomSettingsScreen(
    setScaffoldState: ((CustomizationViewModel.UiState) -> CustomizationViewModel.UiState) -> Unit,
    snackbarHostState: SnackbarHostState,
    viewModel: SipSettingsViewModel = hiltViewModel(),
) {
    val toolbarTitle = stringResource(R.string.intercom_settings_toolbar)
    // Runs on every recomposition and changes only the title in a copy of the scaffold state, so
    // all other scaffold fields are kept.
    setScaffoldState { it.copy(title = toolbarTitle) }

    ObserveLifecycle(viewModel, LocalLifecycleOwner.current.lifecycle)

    // setState replaces the whole state, so callers pass a copy of the current state with only the
    // fields they change.
    val (state, setState) = viewModel.state.collectAsMutableState()
    val context = LocalContext.current

    // The remembered launcher calls the latest onResult. That callback reads permissionsRequest at
    // result time, so a result that arrives after the request was cleared is dropped.
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
        onResult = { granted ->
            state.permissionsRequest?.let { viewModel.onPermissionResult(it, granted) }
        },
    )

    // The effect is keyed on the permission value. A request that stays in state across
    // recompositions launches once, and a different permission launches again.
    state.permissionsRequest?.let { permission ->
        LaunchedEffect(permission) {
            permissionLauncher.launch(permission)
        }
    }

    // Both strings are resolved here during composition, because stringResource is composable and
    // cannot be called inside the effect's coroutine.
    val permissionDeniedMessage = stringResource(R.string.intercom_settings_permissions_message_denied)
    val permissionDeniedButton = stringResource(R.string.intercom_settings_permissions_btn_denied)

    state.permissionsDeniedRequest?.let { permissionDenied ->
        LaunchedEffect(permissionDenied) {
            // Suspends until the snackbar is dismissed, times out or has its action tapped.
            val result = snackbarHostState.showSnackbar(
                message = permissionDeniedMessage,
                actionLabel = permissionDeniedButton,
                duration = SnackbarDuration.Short,
            )

            // Only a tap on the action opens settings; a dismissal or timeout goes straight to
            // clearing the request.
            if (result == SnackbarResult.ActionPerformed) {
                val uri = Uri.parse("package:com.example.homecontrol")
                // The package URI selects which app's details page
                // ACTION_APPLICATION_DETAILS_SETTINGS opens.
                context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri))
            }

            // Runs after either outcome, so the same denied request does not show the snackbar
            // again. It copies the state captured when this effect started.
            setState(
                state.copy(
                    permissionsDeniedRequest = null,
                )
            )
        }
    }

    Column(
        modifier = Modifier
            .padding(top = 8.dp)
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
    ) {
        // On click, openPermissionSettings runs before the SIP settings activity is started from
        // the composition's context.
        TextButton(
            stringRes = R.string.intercom_settings_sip_config,
            value = state.sipConfigDescription,
            onClick = {
                viewModel.openPermissionSettings()
                context.startActivity(Intent(context, IntercomSipSettingsActivity::class.java))
            },
        )

        HorizontalDivider(thickness = 1.dp)

        // Has no click handler, so this row only shows the registration status, greyed out or not
        // according to state.
        TextButton(
            stringRes = R.string.intercom_settings_sip_config_status,
            value = state.registrationStatusDescription,
            enabled = state.isRegistrationStatusSettingEnabled,
        )

        textResource(R.string.intercom_settings_header_permissions)
        // Tapping does not flip the switch locally; checked comes only from state, so the switch
        // changes only after the refresh updates isMicrophonePermissionChecked.
        switchPreference(
            text = stringResource(R.string.intercom_settings_permissions_microphone),
            checked = state.isMicrophonePermissionChecked,
            enabled = state.isMicrophonePermissionEnabled,
            onClick = { viewModel.refreshRecordAudioPermission() },
            summary = stringResource(R.string.intercom_settings_permissions_microphone_description),
        )

        HorizontalDivider(thickness = 1.dp)

        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so the row and
        // its divider are omitted below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            switchPreference(
                text = stringResource(R.string.intercom_settings_permissions_notifications),
                checked = state.isNotificationsPermissionChecked,
                enabled = state.isNotificationsPermissionEnabled,
                onClick = { viewModel.refreshPostNotificationsPermission() },
                summary = stringResource(R.string.intercom_settings_permissions_notifications_description),
            )

            HorizontalDivider(thickness = 1.dp)
        }

        // The storage row and its divider appear only on API 28 (P) and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            switchPreference(
                text = stringResource(R.string.intercom_settings_permissions_write_external_storage),
                checked = state.isWriteExternalStoragePermissionChecked,
                enabled = state.isWriteExternalStoragePermissionEnabled,
                onClick = { viewModel.refreshWriteStoragePermission() },
                summary = stringResource(R.string.intercom_settings_permissions_write_external_storage_description),
            )

            HorizontalDivider(thickness = 1.dp)
        }

        switchPreference(
            text = stringResource(R.string.intercom_settings_permissions_read_phone_state),
            checked = state.isCallStatusPermissionChecked,
            enabled = state.isCallStatusPermissionEnabled,
            onClick = { viewModel.refreshPhoneStatePermission() },
            summary = stringResource(R.string.intercom_settings_permissions_read_phone_state_description),
        )

        captionText(stringResource(R.string.intercom_settings_footer))
    }
}
