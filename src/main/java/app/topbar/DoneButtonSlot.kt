/*
 * Supplies the done button's label: white text loaded from a string resource and styled with the
 * default scheme's button typography.
 */
package app.topbar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.velretec.mygrenton.R
import app.theme.ColorSchemes
import app.theme.buttonText

object DoneButtonSlot {

    /**
     * Typed as a RowScope lambda so it can be passed directly as TextButton content.
     */
    val doneButton: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(id = R.string.customize_page_btn_done),
            color = Color.White,
            style = ColorSchemes.defaultColorScheme.typography.buttonText
        )
    }
}
