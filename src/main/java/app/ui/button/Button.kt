/*
 * Draws a full-width text button in a shape the caller supplies. The TextButton provides the
 * container, the shape and click handling, and an inner Row lays out one start-aligned line of
 * text read from a string resource. The enabled flag controls both whether clicks are accepted and
 * the text color, while the container keeps the same color either way.
 */
package app.ui.button

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.ColorSchemes
import app.theme.AppTheme
import app.theme.largeTitleStyle

@Composable
fun ShapedTextButton(
    @StringRes textRes: Int,
    backgroundShape: Shape,
    enabled: Boolean = true,
    onClick: () -> Unit
) {

    // The text color is the only visual sign of the disabled state, because the container color is
    // the same whether the button is enabled or not.
    val contentColor = if (enabled) ColorSchemes.enabledColor else ColorSchemes.disabledColor
    // Zero content padding leaves all inner spacing to the Row, so the 16dp side and 14dp vertical
    // insets come only from there, and the outer padding adds a 1dp gap below.
    TextButton(
        onClick = onClick,
        enabled = enabled,
        modifier = Modifier
            .padding(
                start = 16.dp,
                top = 0.dp,
                end = 16.dp,
                bottom = 1.dp,
            )
            .fillMaxWidth(),
        shape = backgroundShape,
        colors = ButtonDefaults.textButtonColors(
            containerColor = ColorSchemes.contentColor,
            disabledContainerColor = ColorSchemes.contentColor
        ),
        contentPadding = PaddingValues(0.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 16.dp,
                    vertical = 14.dp
                ),

            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(textRes),
                color = contentColor,
                style = AppTheme.typography.largeTitleStyle
            )

        }
    }
}
