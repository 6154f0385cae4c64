/*
 * Asks the user to confirm removing an interface. The positive button starts the view model's
 * removal flow, while the negative button and dismissal both go to the caller's callback. The
 * dialog also watches the view model's state and relaunches the app when the flow reports that a
 * restart is needed.
 */
package app.ui.remove

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.reorder.ConfirmDialog
import app.ui2.collectAsMutableState
import app.ui2.observeLifecycleEvents
import com.velretec.mygrenton.R

@Composable
fun RemoveInterfaceDialog(
    onDismissRequest: () -> Unit,
    viewModel: RemoveInterfaceViewModel,
) {
    viewModel.observeLifecycleEvents(LocalLifecycleOwner.current.lifecycle)
    val (state, updateState) = viewModel.state.collectAsMutableState()
    val activity = LocalActivity.current as Activity
    // This runs during composition, and restartApp is reset right after so that a later
    // recomposition does not relaunch the app a second time.
    if (state.restartApp) {
        restartApplication(activity)
        updateState(state.copy(restartApp = false))
    }
    ConfirmDialog(
        titleRes = R.string.dialog_remove_interface_title,
        messageRes = R.string.dialog_remove_interface_message,
        onPositiveButtonClick = { viewModel.confirmRemovalFlow() },
        positiveButtonTextRes = R.string.dialog_remove_interface_positive,
        onSecondaryButtonClick = onDismissRequest,
        secondaryButtonTextRes = R.string.dialog_remove_interface_negative,
        onDismissRequest = onDismissRequest,
    )
}

// Relaunches the app's launch activity in a fresh task.
internal fun restartApplication(activity: Activity) {
    // CLEAR_TASK only takes effect together with NEW_TASK, so both flags are added. The chain
    // yields null when there is no base context or no launch intent for the package.
    val intent = activity
        .baseContext
        ?.let { context -> context.packageManager?.getLaunchIntentForPackage(context.packageName) }
        ?.apply { addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK) }
        ?.apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
    activity.finishAffinity()
    activity.startActivity(intent)
}
