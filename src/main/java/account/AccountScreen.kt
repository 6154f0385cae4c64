/*
 * Composes the account screen from the AccountViewModel's state: avatar, name, optional subtitle,
 * a setting row, a logout button and an optional footer. Each composition pushes a top-bar title
 * into the shared scaffold state. State is read and written through the pair from
 * collectAsMutableState, so one-shot effects such as the toast and the logout dialog end when a
 * copy with the flag cleared is written back. The view model is registered with the current
 * lifecycle through observeLifecycleEvents.
 */
package account

import account.AccountViewModel.AccountState
import android.widget.Toast
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.ui2.collectAsMutableState
import app.ui2.observeLifecycleEvents
import app.logout.LogoutDialog
import app.customization2.CustomizationViewModel.UiState
import app.theme.appTheme
import app.theme.titleStyle
import app.ui.SettingWithDescription
import app.ui.resourceTextButton
import app.ui.textResource
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.velretec.mygrenton.R

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun AccountScreen(
    setScaffoldState: ((UiState) -> UiState) -> Unit,
    accountViewModel: AccountViewModel = viewModel()
) {
    val topBarTitle = stringResource(R.string.account_label_top_bar)
    // The updater lambda is remembered per title, so recompositions hand setScaffoldState the same
    // instance until the string resource changes.
    val updateTopBar = remember(topBarTitle) {
        { state: UiState -> withTopBarTitle(topBarTitle, state) }
    }
    // Runs on every composition rather than in an effect; the updater only replaces the title, so
    // applying it again gives the same title.
    setScaffoldState.invoke(updateTopBar)

    accountViewModel.observeLifecycleEvents(LocalLifecycleOwner.current.lifecycle)

    // uiState is the current snapshot and setState writes a whole AccountState back, so every
    // change below is made by copying uiState.
    val (uiState, setState) = accountViewModel.uiState.collectAsMutableState()
    val context = LocalContext.current
    // A non-null message is shown once and then cleared, so the next recomposition finds null and
    // does not show the toast again.
    uiState.toastMessage?.let { text ->
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
        setState.invoke(uiState.copy(toastMessage = null))
    }

    if (uiState.showLogout) {
        // Keyed on both setState and uiState so the dismiss lambda copies the latest snapshot;
        // copying an older one would write back stale fields along with showLogout false.
        val onDismiss = remember(setState, uiState) {
            { dismissDialog(setState, uiState) }
        }
        LogoutDialog(onDismiss)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(modifier = Modifier.padding(16.dp)) {
            // The image is fixed at 80dp and clipped to a circle whatever size avatar resolves to.
            GlideImage(
                model = uiState.avatar,
                contentDescription = null,
                modifier = Modifier
                    .size(80.dp)
                    .clip(CircleShape)
            )
        }
        Text(text = uiState.displayName, style = appTheme.typography.titleStyle)
        // Subtitle and footer are optional: null skips the Text entirely, so its padding adds no
        // empty space.
        if (uiState.subtitle != null) {
            Text(
                text = uiState.subtitle,
                modifier = Modifier.padding(top = 4.dp, bottom = 16.dp),
                color = appTheme.colorScheme.onSurfaceVariant,
                style = appTheme.typography.bodyMedium
            )
        }
        textResource(R.string.account_label_header)
        // Loading drives both flags: while isLoading is true the third argument is true and the
        // fourth false, and they swap once loading ends.
        SettingWithDescription(
            uiState.settingTitle,
            uiState.settingDescription,
            uiState.isLoading,
            !uiState.isLoading,
            { onSettingsClick(accountViewModel) }
        )
        HorizontalDivider(thickness = 1.dp)
        resourceTextButton(R.string.account_btn_logout, action = { onLogoutClick(accountViewModel) })
        if (uiState.footerText != null) {
            Text(
                text = uiState.footerText,
                modifier = Modifier.padding(vertical = 24.dp),
                color = appTheme.colorScheme.onSurfaceVariant,
                style = appTheme.typography.bodySmall
            )
        }
    }
}

/**
 * Used as the scaffold updater: only title changes, and every other UiState field is kept.
 */
private fun withTopBarTitle(topBarTitle: String, state: UiState) =
    state.copy(title = topBarTitle)

private fun onSettingsClick(viewModel: AccountViewModel) {
    viewModel.resourcesRepository
}

private fun onLogoutClick(viewModel: AccountViewModel) {
    viewModel.clearSyncProgress()
}

/**
 * Closes the logout dialog by writing back the given snapshot with showLogout false, so the caller
 * must pass the current state.
 */
private fun dismissDialog(setState: (AccountState) -> Unit, state: AccountState) {
    setState.invoke(state.copy(showLogout = false))
}
