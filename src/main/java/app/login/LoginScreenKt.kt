/*
 * Draws the account login screen and starts web login from it. showLoginScreen hides the top bar
 * through the passed scaffold setter and reads the view model's state. It passes the privacy
 * policy URL and two click handlers to showLoginContent, which lays out the back icon, the header,
 * the privacy text and the login button. Pressing login starts the state's WebAuthProvider builder
 * with an AuthCallback bound to the same view model. Once the state reports showMainSettings, the
 * activity's task is finished and BririBexActivity is opened at the main route.
 */
package app.login

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.auth0.android.provider.WebAuthProvider
import com.velretec.mygrenton.R
import com.velretec.mygrenton.oregano.screen.briribex.BririBexActivity
import app.navigation.NavigationDestination
import app.customization2.CustomizationViewModel
import app.reorder.ClickableIcon
import app.reorder.LabelButton
import app.reorder.ListItemText
import app.reorder.addLink
import app.login.ui.showDiscoveryDialog
import app.theme.AccentColor
import app.theme.AppTheme
import app.ui2.ObserveLifecycle
import app.ui2.collectAsMutableState

private fun emptyAction() {}

private fun noOpAction() {
}

// Hides the second scaffold flag while the login screen is shown
private fun resetScaffoldState(it: CustomizationViewModel.UiState): CustomizationViewModel.UiState {
    return it.copy(showTopBar = false)
}

/**
 * Both handlers default to empty functions, so a caller that omits one gets a control that does
 * nothing when pressed.
 */
@Composable
private fun showLoginContent(
    privacyPolicyUrl: String,
    onBackClick: () -> Unit = ::emptyAction,
    onLoginClick: () -> Unit = ::noOpAction,
) {
    Column(modifier = Modifier.fillMaxSize()) {
        ClickableIcon(
            R.drawable.ic_arrow_back_white,
            modifier = Modifier
                .padding(16.dp),
            tint = AccentColor,
            onClick = onBackClick,
        )
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 36.dp),
        ) {
            ListItemText(
                iconResId = R.drawable.ic_user_not_logged,
                titleResId = R.string.velretec_account_login_label_header,
                subtitleResId = R.string.velretec_account_login_label_body,
                modifier = Modifier.padding(top = 16.dp),
                tint = AccentColor,
            )
            // The full-size box with bottom-centre alignment pins the privacy text and the login
            // button to the bottom of the space left under the header.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.BottomCenter,
            ) {
                Column {
                    // The static sentence comes first and the clickable part is appended after it
                    // with addLink, which takes the policy URL and the accent colour.
                    val gpdrText = buildAnnotatedString {
                        append(stringResource(R.string.velretec_account_login_label_gpdr_part_static))
                        addLink(
                            stringResource(R.string.velretec_account_login_label_gpdr_part_clickable),
                            privacyPolicyUrl,
                            AccentColor,
                        )
                    }
                    Text(
                        text = gpdrText,
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        color = AppTheme.colorScheme.onSurface,
                        textAlign = TextAlign.Center,
                        style = AppTheme.typography.bodySmall,
                    )

                    LabelButton(
                        text = stringResource(R.string.velretec_account_login_btn_login_account),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 16.dp),
                        color = AccentColor,
                        onItemClick = { onLoginClick.invoke() },
                    )
                }
            }
        }
    }
}

/**
 * Setting the flag to false makes the next recomposition skip the discovery dialog.
 */
private fun dismissDiscoveryDialog(showCluLocalDiscoveryDialog: MutableState<Boolean>) {
    showCluLocalDiscoveryDialog.value = false
}

@Composable
fun showLoginScreen(
    setScaffoldState: ((CustomizationViewModel.UiState) -> CustomizationViewModel.UiState) -> Unit,
    viewModel: SettingsViewModel = hiltViewModel(),
) {
    // Runs on every recomposition and passes a transform rather than a value, so every scaffold
    // field except showTopBar is kept as it is.
    setScaffoldState { resetScaffoldState(it) }
    ObserveLifecycle(viewModel, LocalLifecycleOwner.current.lifecycle)

    val (state, setState) = viewModel.state.collectAsMutableState()
    // The flag is kept by remember across recompositions; while it is true the dialog is shown,
    // and its dismiss action resets it.
    val showCluLocalDiscoveryDialog = remember { mutableStateOf(false) }

    if (showCluLocalDiscoveryDialog.value) {
        showDiscoveryDialog({ dismissDiscoveryDialog(showCluLocalDiscoveryDialog) })
    }

    val activityContext = LocalActivity.current

    // LaunchedEffect(Unit) runs once each time this branch enters composition, so repeated
    // recompositions with showMainSettings still true do not start the activity again.
    if (state.showMainSettings) LaunchedEffect(Unit) {
        // finishAffinity is called before startActivity so the login screen and the activities
        // beneath it in the task are closed; with a null activity both calls are skipped.
        activityContext?.finishAffinity()
        val bririBexActivity = Intent(activityContext, BririBexActivity::class.java)
        // The main route travels under this string key, so whatever reads the start destination
        // must use the same key.
        bririBexActivity.putExtra(
            "START_DESTINATION_BUNDLE_KEY",
            NavigationDestination.Main.route
        )
        activityContext?.startActivity(bririBexActivity)
    }
    // onLoginClick is a new lambda on each recomposition, so it captures the state from the latest
    // composition.
    return showLoginContent(
        privacyPolicyUrl = state.privacyPolicyUrl,
        onBackClick = viewModel::onBackClick,
        onLoginClick = { startWebAuth(activityContext, state, viewModel) },
    )
}

/**
 * Nothing happens, and nothing is reported, when there is no current activity or the state holds
 * no login builder.
 */
private fun startWebAuth(
    activityContext: Activity?,
    state: SettingsViewModel.State,
    viewModel: SettingsViewModel,
) {
    activityContext?.let {
        val loginAuth0Builder: WebAuthProvider.Builder? = state.loginAuth0Builder
        // The callback wraps the same view model, so a successful login writes the credentials
        // back through saveCredentials.
        loginAuth0Builder?.start(
            activityContext,
            AuthCallback(viewModel),
        )
    }
}
