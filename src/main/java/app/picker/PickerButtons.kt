/*
 * Draws one full-width picker row as a text button holding a checkbox, an optional row of icons
 * and a title, using the default color scheme and typography. The checkbox and the button both
 * call the same onClick, so the checked state comes only from the caller. The caller must flip
 * that state and recompose for the box to change. The enabled flag only changes opacity.
 */
package app.picker

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import app.theme.ColorSchemes
import app.theme.largeTitleStyle
import app.ui.list.IconRow

abstract class PickerButtons {

    companion object {

        @Composable
        fun showIconButton(
            name: String,
            icons: List<PickerItemIconData>,
            checked: Boolean,
            backgroundShape: Shape,
            onClick: () -> Unit,

            enabled: Boolean = true
        ) {
            // Insets the row 16dp on each side and leaves a 1dp gap below it.
            val baseModifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 1.dp).fillMaxWidth()
            // When enabled is false the whole button, including its checkbox, icons and text, is
            // drawn at half opacity, and it is still passed onClick.
            val modifier = if (!enabled) baseModifier.alpha(0.5f) else baseModifier
            // Zero content padding leaves all spacing to the checkbox and to the text's own
            // padding.
            TextButton(
                onClick = onClick,
                modifier = modifier,
                shape = backgroundShape,
                colors = ButtonDefaults.textButtonColors(
                    containerColor = ColorSchemes.defaultColorScheme.colorScheme.surface
                ),
                contentPadding = PaddingValues(0.dp),
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start

                ) {
                    // The checkbox only forwards to the row's click action
                    Checkbox(
                        checked = checked,
                        onCheckedChange = { onClick() }
                    )
                    if (icons.isNotEmpty()) {
                        IconRow(icons)
                    }
                    // The 12dp start padding applies only when icons are shown; with an empty list
                    // the text sits right after the checkbox.
                    Text(
                        text = name,
                        modifier = Modifier.padding(
                            start = if (icons.isNotEmpty()) 12.dp else 0.dp,
                            top = 12.dp,
                            end = 8.dp,
                            bottom = 12.dp
                        ),
                        style = ColorSchemes.defaultColorScheme.typography.largeTitleStyle
                    )

                }
            }
        }

    }
}
