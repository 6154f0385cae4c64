/*
 * Wraps the Material3 SnackbarHost with the shared renderer and defines contentColor, the
 * container color that SnackbarDefaults.defaultContent reads.
 */
package snackbar

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.theme.AppColors

@Composable
fun SnackbarHost(snackbarHostState: SnackbarHostState) {
    androidx.compose.material3.SnackbarHost(
        hostState = snackbarHostState,
        snackbar = SnackbarDefaults.defaultContent
    )
}

val contentColor: Color = AppColors.onSurfaceInverse()
