/*
 * Hosts the discovery dialog that lets a user pick a discovered cluster and log in, driven
 * entirely by the view model's state. Each recomposition reads the current state, and the card
 * body shows one view in priority order. While loading it shows a spinner, and if errorMessage is
 * set it shows that text. Otherwise it shows the login form when loginState is true, or else the
 * cluster list. The button row is always drawn below, and its positive action calls
 * confirmSelection. When the state reports finished, the screen hands over to another activity.
 */
package app.login.ui

import android.content.Intent
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.theme.appTheme
import app.theme.titleStyle
import app.ui2.ObserveLifecycle
import app.ui2.collectAsMutableState
import com.velretec.mygrenton.oregano.screen.briribex.BririBexActivity

@Composable
fun showDiscoveryDialog(
    onDismissRequest: () -> Unit,
    viewModel: CluLocalViewModel = hiltViewModel(),
) {
    // Hooks the view model to this screen's lifecycle before its state is read.
    ObserveLifecycle(viewModel, LocalLifecycleOwner.current.lifecycle)
    val state = viewModel.state.collectAsMutableState().value
    val activity = LocalActivity.current
    // Once logged in, open the interface pager as a fresh task and close this screen.
    if (state.finished) {
        // NEW_TASK combined with CLEAR_TASK clears the current task before the new activity
        // starts, so pressing back does not return to this flow.
        activity?.startActivity(
            Intent(activity, BririBexActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        )
        activity?.finish()
    }

    // A back press or a tap outside the card dismisses it through the caller's callback, the same
    // one the cancel button uses.
    Dialog(onDismissRequest = { onDismissRequest() }) {
        Card {
            Column(
                modifier = Modifier
                    .background(appTheme.colorScheme.surface)
                    .padding(24.dp),
            ) {
                Text(
                    state.header,
                    Modifier.padding(bottom = 16.dp),
                    style = appTheme.typography.titleStyle,
                )
                if (state.isLoading) {
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.CenterHorizontally).padding(20.dp),
                        color = appTheme.colorScheme.onSurface,
                    )
                } else if (state.errorMessage == null) {
                    if (state.loginState) {
                        showLoginForm(
                            login = state.login,
                            onLoginInput = viewModel::setLogin,
                            password = state.password,
                            onPasswordInput = viewModel::setPassword,
                            showPassword = state.showPassword,
                            onShowPasswordClick = viewModel::toggleShowPassword,
                        )
                    } else {
                        showClusterList(state.clus) { discovered -> viewModel.selectClu(discovered) }
                    }
                } else {
                    // Reached only when not loading and errorMessage is non-null. The positive
                    // button below then reads retry unless loginState is set.
                    Text(
                        state.errorMessage,
                        Modifier.padding(bottom = 32.dp),
                        color = appTheme.colorScheme.onSurface,
                        style = appTheme.typography.bodyMedium,
                    )
                }

                // Drawn in every state, so cancel stays reachable even while the spinner shows.
                showErrorDialog(
                    onDismissRequest = onDismissRequest,
                    loading = state.isLoading,
                    isLogin = state.loginState,
                    buttonEnabled = state.isPositiveBtnEnabled,
                    load = viewModel::confirmSelection
                )
            }
        }
    }
}
