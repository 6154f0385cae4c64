/*
 * Draws a rectangular, text-style button holding a 32 dp icon followed by a label, and hands
 * clicks to the caller's onClick. The icon takes the default scheme's primary color, and the label
 * takes its bodyLarge style.
 */
package ui.button

import androidx.compose.runtime.Composable
import app.reorder.Icon
import app.theme.ColorSchemes
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun IconButton(icon: String, interfaceName: String, onClick: () -> Unit) {
    // An empty PaddingValues drops the button's own inner padding, so the Row's 16 dp horizontal
    // and 8 dp vertical padding alone sets the spacing. The Row's fillMaxWidth widens the button
    // as far as its parent allows.
    TextButton(
        onClick = onClick,
        modifier = Modifier
            .wrapContentHeight(Alignment.CenterVertically),
        shape = RectangleShape,
        contentPadding = PaddingValues(),
        content = {
            Row(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Icon
                Icon(
                    icon = icon,
                    color = ColorSchemes.defaultColorScheme.colorScheme.primary,
                    modifier = Modifier
                        .size(32.dp)
                )

                // Text
                Text(
                    text = interfaceName,
                    modifier = Modifier
                        .padding(horizontal = 8.dp),
                    style = ColorSchemes.defaultColorScheme.typography.bodyLarge
                )
            }
        }
    )
}
