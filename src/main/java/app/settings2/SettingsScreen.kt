/*
 * Renders a scrollable settings screen of environment choices, editable token fields, switches and
 * one radio group per feature-flag entry, all bound to SettingsViewModel. It first pushes its
 * title into the shared scaffold state through the updater lambda. It then ties the view model to
 * the current lifecycle and collects its uiState. Each control reads one field of that state and
 * forwards user changes to the matching view-model method.
 */
package app.settings2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.customization2.CustomizationViewModel
import app.settings4.SettingsViewModel
import app.ui.labeledTextField
import app.ui.radioGroup
import app.ui.switchPreference
import app.ui2.collectAsMutableState
import app.ui2.observeLifecycleEvents
import com.velretec.mygrenton.R

@Composable
fun SettingsScreen(
    setScaffoldState: ((CustomizationViewModel.UiState) -> CustomizationViewModel.UiState) -> Unit,
    viewModel: SettingsViewModel = hiltViewModel()
) {
    val topBarTitle: String = stringResource(R.string.pref_secret_settings)
    // This call sits in the composable body, so it runs on every recomposition; the lambda copies
    // the current scaffold state with the title as copy's first argument and keeps the other
    // fields.
    setScaffoldState(
        {
            it.copy(topBarTitle)
        }
    )
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Passes the hosting lifecycle so the view model can observe its events.
    viewModel.observeLifecycleEvents(lifecycle)
    // Read through a property delegate, so every use below sees the latest collected state.
    val uiState by viewModel.uiState.collectAsMutableState()

    Column(
        modifier = Modifier.padding(8.dp).fillMaxWidth().verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        radioGroup(
            text = "Oregano environment",
            values = uiState.oreganoEnvironmentOptions,
            onClick = viewModel::setOreganoEnvironment
        )
        labeledTextField(
            uiState.auth0AccessToken,
            "Auth0 Access Token",
            viewModel::updateAuth0AccessToken
        )
        labeledTextField(
            uiState.auth0RefreshToken,
            "Auth0 Refresh Token",
            viewModel::updateAuth0RefreshToken
        )
        labeledTextField(
            uiState.cluAccessToken,
            "Clu Access Token",
            viewModel::setCluAccessToken
        )
        labeledTextField(
            uiState.cluRefreshToken,
            "Clu Refresh Token",
            viewModel::setCluRefreshToken
        )
        switchPreference(
            stringResource(R.string.pref_leak_detection),
            uiState.leakDetectionEnabled,
            onClick = {
                viewModel.setLeakDetectionEnabled(it)
            }
        )
        switchPreference(
            stringResource(R.string.pref_statistics_environment),
            uiState.statisticsProductionEnvironment,
            onClick = {
                viewModel.setProductionEnvironment(it)
            }
        )

        // map is used only for its side effect of emitting one radio group per entry, and a null
        // title makes the !! throw.
        uiState.featureFlagSettings.map {
            radioGroup(it.title!!, it.values, it.onClickListener)
        }
    }
}
