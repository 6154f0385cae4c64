/*
 * Draws one full-width list row as a text button, with a leading icon named by a string, a title
 * with an optional second line, and a check mark at the end when checked. The enabled flag
 * controls clicks and the colour of every icon and text, while the caller supplies the shape and
 * click handler.
 */
package app.ui.list

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.ui.unit.dp
import com.velretec.mygrenton.R
import app.theme.AppTheme
import app.theme.HighlightColor
import app.theme.largeTitleStyle
import app.reorder.Icon

@Composable
fun iconButton(
    icon: String,
    label: String,
    backgroundShape: Shape,
    checked: Boolean,
    onClick: () -> Unit,
    enabled: Boolean = true,
    subLabel: String? = null
) {
    // Disabled rows use the theme's onSurface colour in place of the body text colour, so icons
    // and title change colour together.
    val color = if (enabled){ AppTheme.typography.bodyLarge.color } else { AppTheme.colorScheme.onSurface }
    // The 16dp side inset and 1dp bottom gap space stacked rows, and zero content padding leaves
    // spacing to the children. The container is surface in both states, so disabling changes only
    // content colours.
    TextButton(
        onClick = onClick,
        modifier = Modifier
            .padding(
                start = 16.dp,
                end = 16.dp,
                bottom = 1.dp
            )
            .fillMaxWidth(),
        enabled = enabled,
        shape = backgroundShape,
        colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colorScheme.surface, disabledContainerColor = AppTheme.colorScheme.surface),
        contentPadding = PaddingValues(0.dp),
    ) {
        Row(modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically){
            Icon(icon, color = color, modifier = Modifier.padding(16.dp).size(24.dp))
            Column {
                Text(text = label, color = color,
                    style = AppTheme.typography.largeTitleStyle)
                subLabel?.let {
                    // The sub-label is HighlightColor only while enabled and otherwise matches the
                    // title's onSurface colour.
                    Text(text = it, color = if (enabled) {
                        HighlightColor
                    } else { AppTheme.colorScheme.onSurface }, style = AppTheme.typography.bodyMedium)
                }
            }
            // pushes the check mark to the end of the row
            Spacer(Modifier.weight(1f))
            // Unchecked rows leave the check mark out entirely, and it carries no content
            // description.
            if (checked) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_check_mark),
                    contentDescription = null,
                    modifier = Modifier.padding(16.dp),
                    tint = color
                )
            }
        }
    }
}
