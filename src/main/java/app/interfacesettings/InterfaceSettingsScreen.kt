/*
 * Builds the interface settings screen from the view model's UI state and sends each user action
 * back to the view model. The state is collected into a value plus a setter. The value decides
 * which rows are shown, enabled or loading, and the setter is used here only to clear a toast once
 * it has been shown. Each row's click goes through a small local function that makes one view
 * model call. The connection type row is the only action handled outside the view model: it starts
 * another activity and passes the interface id to it.
 */
package app.interfacesettings

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.compose.Callback
import app.ui.SettingWithDescription
import app.ui.TextWithDescriptionSetting
import app.ui.resourceTextButton
import app.ui.switchPreference
import app.ui.textResource
import app.ui2.collectAsMutableState
import app.ui2.observeLifecycleEvents
import com.velretec.mygrenton.R
import com.velretec.mygrenton.view.settings.connectiontype.ConnectionTypeActivity

@Composable
fun Content(setScaffoldState: Callback, viewModel: InterfaceSettingsViewModel) {
    // Registers the view model with this screen's lifecycle before any state is read.
    observeLifecycleEvents(viewModel, lifecycle = LocalLifecycleOwner.current.lifecycle)
    val uiState = viewModel.getUiState()
    val (state, setState) = collectAsMutableState(uiState)
    val context = LocalContext.current
    // The `!!` throws if this screen is not hosted inside an activity, because the connection type
    // screen is started from that activity.
    val activity = LocalActivity.current!!

    // This runs during composition, so the scaffold title is set again on every recomposition
    // while a title exists; when the title is null, the scaffold keeps whatever title it already
    // had.
    if (state.title != null) {
        setScaffoldState {
            it.copy(
                title = state.title,
            )
        }
    }

    fun openConnectionType() {
        openConnectionTypeScreen(activity, state.interfaceId)
    }

    fun onRefresh() {
        viewModel.refreshInterface()
    }

    fun onStatisticsToggled(checked: Boolean) {
        viewModel.updateStatistics(checked)
    }

    fun onPushToggled(checked: Boolean) {
        viewModel.setPushNotificationsEnabled(checked)
    }

    fun onLockSettings() {
        viewModel.connect()
    }

    fun onRemoveInterface() {
        viewModel.disconnect()
    }

    // The toast message is consumed here. After the toast is shown, the state is copied with a
    // null message, so the next recomposition finds nothing to show and the toast appears only
    // once per message.
    if (state.toastMessageResId != null) {
        Toast.makeText(context.applicationContext, state.toastMessageResId, Toast.LENGTH_SHORT).show()
        setState(state.copy(toastMessageResId = null))
    }

    Column(
        modifier =
        Modifier
            .padding(top = 8.dp)
            .fillMaxWidth()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        textResource(res = R.string.pref_title_interface)

        if (state.shouldShowRefreshInterfaceBtn) {
            // The description is passed as null while the refresh is loading, so only the title
            // and the loading indicator are shown.
            SettingWithDescription(
                titleRes = R.string.interface_settings_button_refresh_header,
                descriptionRes = if (!state.isRefreshInterfaceBtnLoading) R.string.interface_settings_button_refresh_body else null,
                isLoading = state.isRefreshInterfaceBtnLoading,
                enabled = state.shouldEnableRefreshInterfaceBtn,
                onClick = { onRefresh() },
            )
            HorizontalDivider(thickness = 1.dp)
        }

        if (state.shouldShowConnectionTypeBtn) {
            TextWithDescriptionSetting(
                titleRes = R.string.pref_title_connection_type,
                subtitle = stringResource(id = R.string.pref_summary_connection_type),
                enabled = state.shouldEnableConnectionTypeBtn,
                onClick = { openConnectionType() },
            )

            HorizontalDivider(thickness = 1.dp)
        }

        // The statistics switch has no visibility flag, so unlike the rows above it is always
        // shown.
        switchPreference(
            text = stringResource(id = R.string.pref_title_statistics_on),
            checked = state.isStatisticsOn,
            onClick = { onStatisticsToggled(it) },
        )
        HorizontalDivider(thickness = 1.dp)

        if (state.shouldShowPushNotificationsBtn) {
            // The switch can be visible but disabled when isPushConfigAvailable is false.
            switchPreference(
                text = stringResource(id = R.string.pref_title_push_notifications),
                checked = state.isPushConfigEnabled,
                enabled = state.isPushConfigAvailable,
                onClick = { onPushToggled(it) },
            )
            HorizontalDivider(thickness = 1.dp)
        }

        // The lock and remove buttons are always shown; they call the view model's connect and
        // disconnect in that order of mapping.
        resourceTextButton(R.string.pref_title_lock_settings) { onLockSettings() }
        HorizontalDivider(thickness = 1.dp)
        resourceTextButton(R.string.pref_title_remove_this_interface) { onRemoveInterface() }
    }
}

private fun openConnectionTypeScreen(activity: Activity, interfaceId: Long) {
    val intent = Intent(activity, ConnectionTypeActivity::class.java)
    // The receiving activity must read the id as a Long under this exact "interfaceId" key.
    intent.putExtra("interfaceId", interfaceId)
    activity.apply { startActivity(intent) }
}
