/*
 * Builds the main settings screen. SettingsMainScreen hooks an AccountViewModel up to the
 * lifecycle and collects its state. It also writes a title and a visible top bar into the caller's
 * scaffold state. It then passes account fields and click callbacks to SettingsMainSection, which
 * only lays them out in a scrolling column.
 */
package app.settings.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.customization2.CustomizationViewModel
import app.settings4.AccountViewModel
import app.ui.accountButton
import app.ui.resourceTextButton
import app.ui.textResource
import app.ui2.observeLifecycleEvents
import com.velretec.mygrenton.R

/**
 * Holds no state of its own. The nullable account fields are passed straight to accountButton.
 */
@Composable
private fun SettingsMainSection(
    primaryUserId: String?,
    secondaryUserId: String?,
    userImage: String?,
    onAccountClick: () -> Unit,
    onAddDevelopmentInterfaceClick: () -> Unit
){
    // rememberScrollState keeps the scroll position across recompositions of this column.
    Column(
        modifier = Modifier
            .padding(top = 8.dp)
            .fillMaxWidth()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start){

        textResource(R.string.settings_main_label_velretec_account)

        accountButton(
            title = primaryUserId,
            subtitle = secondaryUserId,
            avatarUrl = userImage,
            onClick = onAccountClick
        )

        HorizontalDivider(thickness = 1.dp)
        textResource(R.string.settings_main_label_development)

        // Tapping this button calls onAddDevelopmentInterfaceClick. SettingsMainScreen wires that
        // callback to openAccountScreen.
        resourceTextButton(
            text = R.string.settings_main_btn_add_interface_3_0,
            action = onAddDevelopmentInterfaceClick
        )
    }
}

/**
 * Screen composable for main settings section, that allows to navigate to other settings.
 */
@Composable
fun SettingsMainScreen(
    setScaffoldState: ((CustomizationViewModel.UiState) -> CustomizationViewModel.UiState) -> Unit,
    viewModel: AccountViewModel = hiltViewModel()
){
    viewModel.observeLifecycleEvents(LocalLifecycleOwner.current.lifecycle)
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED. Because
    // of the by delegate, each new state recomposes this screen.
    val uiState by viewModel.observeState().collectAsStateWithLifecycle()
    // The title is resolved during composition so it follows the current configuration.
    val topBarTitle = stringResource(R.string.settings_main_label_development)
    // This runs on every recomposition and sets the development label as the title, with the top
    // bar shown.
    setScaffoldState { it.copy(title = topBarTitle, showTopBar = true) }

    // The account button triggers navigateOnLogin, and the add-interface button triggers
    // openAccountScreen.
    SettingsMainSection(
        primaryUserId = uiState.primaryUserId,
        secondaryUserId = uiState.secondaryUserId,
        userImage = uiState.userPictureUrl,
        onAccountClick = { viewModel.navigateOnLogin() },
        onAddDevelopmentInterfaceClick = { viewModel.openAccountScreen() }
    )
}
