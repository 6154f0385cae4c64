/*
 * Shows confirmation dialogs built on Material3's AlertDialog. ConfirmDialog wraps a message
 * string resource in a themed body Text and passes its other arguments unchanged to the local
 * AlertDialog overload. That overload turns each resource id into text with stringResource and
 * lays out the title, body and buttons with the default color scheme. The secondary button appears
 * only when its text resource is given, and a missing dismiss callback becomes a no-op.
 */
package app.reorder

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import app.theme.ColorSchemes
import app.theme.largeTitleStyle
import app.theme.smallCaptionStyle

@Composable
fun ConfirmDialog(
    titleRes: Int,
    messageRes: Int,
    onPositiveButtonClick: () -> Unit,
    positiveButtonTextRes: Int,
    onSecondaryButtonClick: (() -> Unit)? = null,
    secondaryButtonTextRes: Int? = null,
    onDismissRequest: (() -> Unit)? = null
) {
    // The arguments after body are positional, so their order must match the overload's parameter
    // list; titleRes and body make this call resolve to the local overload.
    AlertDialog(titleRes = titleRes, body = {
        Text(
            text = stringResource(messageRes),
            color = ColorSchemes.defaultColorScheme.colorScheme.onSurfaceVariant,
            style = ColorSchemes.defaultColorScheme.typography.bodySmall
        )
    }, onPositiveButtonClick, positiveButtonTextRes,
        onSecondaryButtonClick, secondaryButtonTextRes, onDismissRequest)

}

@Composable
fun AlertDialog(
    titleRes: Int,
    body: @Composable () -> Unit,
    onPositiveButtonClick: () -> Unit,
    positiveButtonTextRes: Int,
    onSecondaryButtonClick: (() -> Unit)? = null,
    secondaryButtonTextRes: Int? = null,
    onDismissRequest: (() -> Unit)? = null
) {
    // Material3 needs a non-null onDismissRequest, so a null one becomes an empty lambda; remember
    // keyed on the callback keeps that lambda across recompositions until the caller passes a
    // different one.
    val safeDismissRequest = remember(onDismissRequest) {
        onDismissRequest ?: {}
    }
    // This call passes no titleRes or body, so it resolves to Material3's AlertDialog rather than
    // recursing into this overload.
    AlertDialog(onDismissRequest = safeDismissRequest,
        confirmButton = {
            TextButton(
                { onPositiveButtonClick() }
            ) {
                Text(
                    text = stringResource(positiveButtonTextRes),
                    color = ColorSchemes.defaultColorScheme.colorScheme.primary,
                    style = ColorSchemes.defaultColorScheme.typography.largeTitleStyle
                )
            }
        },
        dismissButton = {
            if (secondaryButtonTextRes != null) {
                TextButton(
                    onClick = { onSecondaryButtonClick?.invoke() }
                ) {
                    Text(
                        text = stringResource(secondaryButtonTextRes),
                        color = ColorSchemes.defaultColorScheme.colorScheme.primary,
                        style = ColorSchemes.defaultColorScheme.typography.largeTitleStyle
                    )
                }
            }
        },
        title = {
            Text(
                text = stringResource(titleRes),
                style = ColorSchemes.defaultColorScheme.typography.smallCaptionStyle
            )
        },
        text = {
            body()
        },
        containerColor = ColorSchemes.defaultColorScheme.colorScheme.surface
    )
}
