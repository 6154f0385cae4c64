/*
 * Draws a full-width, primary-coloured text button in a shape the caller chooses, with a leading
 * icon and a label loaded from resource ids.
 */
package customize

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.buttonText
import app.theme.ColorSchemes.defaultColorScheme as whiteGreenColorScheme

/**
 * The icon and text parameters are resource ids passed to painterResource and stringResource, so
 * they must name a drawable and a string. The container keeps the primary colour even when
 * disabled, and only the tint of the icon and label changes to show the state.
 */
@Composable
fun RoundedTextButton(
    icon: Int,
    text: Int,
    backgroundShape: Shape,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // Enabled buttons tint their content onPrimary and disabled ones use outline; for example,
    // enabled = false gives outline-coloured content on the same primary background.
    val textColor = when (enabled) {
        true -> whiteGreenColorScheme.colorScheme.onPrimary
        false -> whiteGreenColorScheme.colorScheme.outline
    }
    // The 1 dp bottom padding leaves a thin gap between buttons stacked one above another, and the
    // 16 dp side padding insets the button from its parent's edges.
    TextButton(
        onClick = onClick,
        colors = ButtonDefaults.textButtonColors(
            containerColor = whiteGreenColorScheme.colorScheme.primary,
            disabledContainerColor = whiteGreenColorScheme.colorScheme.primary,
        ),
        contentPadding = PaddingValues(0.dp),
        modifier = Modifier.padding(bottom = 1.dp, start = 16.dp, end = 16.dp).fillMaxWidth(),
        enabled = enabled,
        shape = backgroundShape,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The button's content padding is zero, so this padding sets the inner spacing: 12 dp
            // above and below a 24 dp icon makes the row 48 dp tall, and 16 dp separates it from
            // the left edge. The description is null because the label next to the icon carries
            // the meaning.
            Icon(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp).size(24.dp),
                tint = textColor,
            )
            Text(
                text = stringResource(text),
                color = textColor,
                style = whiteGreenColorScheme.typography.buttonText,
            )
        }
    }
}
