/*
 * Shows SettingsScreen as the fragment's Compose content and passes through the callback that the
 * screen uses to update the scaffold state from its current value.
 */
package secretsettings

import androidx.compose.runtime.Composable
import app.customization2.CustomizationViewModel.UiState
import app.settings2.SettingsScreen
import com.velretec.mygrenton.view.settings.ComposeSettingsFragment

/** The developer settings (app.settings2.SettingsScreen) in the secret settings activity. */
class SecretSettingsFragment : ComposeSettingsFragment() {

    @Composable
    override fun Screen(setScaffoldState: ((UiState) -> UiState) -> Unit) {
        SettingsScreen(setScaffoldState)
    }
}
