/*
 * Holds two reusable composable lambdas: one adds a fixed 16 dp vertical gap inside a lazy list
 * item, and the other draws snackbar data as a plain snackbar with white message text.
 */
package customize

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object PagerComposables {
    val itemComposable: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier.height(16.dp),
        )
    }
    /**
     * Only the message from the data's visuals is shown, so any action label or dismiss action it
     * carries is not rendered.
     */
    val contentComposable: @Composable (SnackbarData) -> Unit =
        { data: SnackbarData ->
            Snackbar(
                content = {
                    Text(
                        text = data.visuals.message,
                        color = Color.White,
                    )
                },
            )
        }
}
