/*
 * Shows a confirmation dialog for logging out. Its positive button runs the Auth0 logout builder
 * kept in the view model's state, and a successful result goes back to the view model. The view
 * model watches the screen's lifecycle so that its onStart can build that builder; until the
 * builder is ready, pressing the button does nothing.
 */
package app.logout

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import logging.Logger
import app.reorder.ConfirmDialog
import app.ui2.collectAsMutableState
import app.ui2.observeLifecycleEvents
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.callback.Callback
import com.velretec.mygrenton.R

@Composable
fun LogoutDialog(
    onDismissRequest: () -> Unit,
    viewModel: LogoutViewModel = hiltViewModel(),
) {
    // Without this the view model's onStart would not run, and logoutBuilder would stay null.
    viewModel.observeLifecycleEvents(LocalLifecycleOwner.current.lifecycle)
    val context = LocalContext.current
    val state = viewModel.getState().collectAsMutableState().value

    val logoutAction: () -> Unit = {
        state.logoutBuilder?.let {
            it.start(context, object : Callback<Void?, AuthenticationException> {
                override fun onFailure(error: AuthenticationException) {
                    Logger.error(error)
                }

                // Only a successful web logout clears local credentials; on failure the error is
                // just logged and the dialog stays open.
                override fun onSuccess(result: Void?) {
                    viewModel.logout(result)
                }
            })
        }
    }

    ConfirmDialog(
        titleRes = R.string.account_logout_label_header,
        messageRes = R.string.account_logout_label_body,
        onPositiveButtonClick = logoutAction,
        positiveButtonTextRes = R.string.account_logout_btn_positive,
        onSecondaryButtonClick = onDismissRequest::invoke,
        secondaryButtonTextRes = R.string.account_logout_btn_negative,
        onDismissRequest = onDismissRequest::invoke,
    )
}
