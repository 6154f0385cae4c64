package components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily

/**
 * An icon glyph ([icon] is its code point as text) drawn in [fontFamily].
 */
@Composable
fun IconText(
    icon: String,
    fontFamily: FontFamily,
    modifier: Modifier = Modifier,
) {
    Text(text = icon, modifier = modifier, fontFamily = fontFamily)
}
