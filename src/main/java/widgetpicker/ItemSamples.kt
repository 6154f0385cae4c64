package widgetpicker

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

/**
 * Composable lambdas for lazy list items and snackbars
 */
object ItemSamples {

  /**
   * [LazyItemScope] Spacer(small), 8dp high
   */
  public val spacerSmallLambda: @Composable LazyItemScope.() -> Unit = { Spacer(modifier = (Modifier.height(8.dp))) }

  /**
   * [LazyItemScope] Spacer(large), 16dp high
   */
  public val spacerLargeLambda: @Composable LazyItemScope.() -> Unit = { Spacer(modifier = (Modifier.height(16.dp))) }

  /**
   * Snackbar showing the message of a [SnackbarData]
   */
  public val dataLambda: @Composable (SnackbarData) -> Unit = { data: SnackbarData ->
    Snackbar() {
      // Only the message is drawn, so any action label or dismiss action in the visuals gets no
      // button here, and the snackbar cannot be acted on or dismissed from it.
      Text(text = data.visuals.message, color = Color.White)
    }
  }

}
