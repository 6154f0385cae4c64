/*
 * Supplies the snackbar renderer passed to SnackbarHost: a Material3 Snackbar that shows the
 * message in white on contentColor, with an action button only when the visuals carry an action
 * label.
 */
package snackbar

import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.reorder.LabelledTextButton

object SnackbarDefaults {

    val defaultContent: @Composable (SnackbarData) -> Unit = { snackbarData ->
        Snackbar(
            action = {
                snackbarData.visuals.actionLabel?.let { actionLabel ->
                    LabelledTextButton(
                        label = actionLabel,
                        onClick = { snackbarData.performAction() }
                    )
                }
            },
            containerColor = contentColor,
            contentColor = Color.White,
            content = {
                Text(
                    text = snackbarData.visuals.message,
                    color = Color.Unspecified
                )
            }
        )
    }
}
