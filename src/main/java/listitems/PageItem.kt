package listitems

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.theme.listItemLabel
import components.IconText
import theme.iconFont

/**
 * A page row of the page switcher: the page's icon glyph and name; the selected page is drawn in
 * the accent colour.
 */
@Composable
fun PageItem(
    icon: String,
    label: String,
    shape: Shape,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    val color = if (isSelected) AppTheme.colors.accent else AppTheme.colorScheme.onSurface
    // The 1dp bottom padding leaves a gap between stacked rows, as in the other list rows.
    TextButton(
        onClick = onClick,
        modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 1.dp).fillMaxWidth(),
        shape = shape,
        contentPadding = PaddingValues(0.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconText(icon, iconFont, Modifier.padding(start = 16.dp, end = 12.dp).size(24.dp))
            Text(text = label, color = color, style = AppTheme.typography.listItemLabel)
        }
    }
}
