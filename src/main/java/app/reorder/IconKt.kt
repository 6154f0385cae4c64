package app.reorder

import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import app.theme.ColorSchemes
import com.velretec.mygrenton.R

/**
 * Built once at file level and shared by every Icon call.
 */
private val iconFont = FontFamily(Font(R.font.velretec_icons, FontWeight.Normal))

@Composable
fun Icon(
    icon: String,
    color: Color = ColorSchemes.defaultColorScheme.colorScheme.onSurfaceVariant,
    modifier: Modifier = Modifier,
) {
    val textStyle = ColorSchemes.defaultColorScheme.typography.bodyMedium
    // Auto size scales the glyph to fit the given bounds, so the modifier sets the icon's size.
    Text(
        icon,
        modifier = modifier,
        color = color,
        autoSize = TextAutoSize.StepBased(),
        fontFamily = iconFont,
        style = textStyle
    )
}
