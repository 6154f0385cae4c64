/*
 * Draws a settings row as a full-width, square-cornered text button with no inner padding, holding
 * a string-resource title above a description line, with optional trailing content pushed to the
 * right edge. Both text colors come from the default color scheme and switch to its outline color
 * when disabled. A null subtitle instead passes the title, enabled flag, content and click action
 * to resourceTextButton.
 */
package app.ui

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.ColorSchemes

/**
 * A null onClick becomes an empty lambda, so with enabled true the row still shows as enabled but
 * does nothing when tapped.
 */
@Composable
fun TextWithDescriptionSetting(@StringRes titleRes: Int, subtitle: String?, enabled: Boolean = true, content: (@Composable RowScope.() -> Unit)? = null, onClick: (() -> Unit)? = null) {
    val titleColor =
        if(enabled) ColorSchemes.defaultColorScheme.colorScheme.onSurface
        else ColorSchemes.defaultColorScheme.colorScheme.outline

    val descriptionColor =
        if(enabled) ColorSchemes.defaultColorScheme.colorScheme.onSurfaceVariant
        else ColorSchemes.defaultColorScheme.colorScheme.outline

    // Without a description the plain title button is shown instead
    subtitle?.let {
        // Empty PaddingValues removes the button's own inner padding, so the Column's 16dp
        // horizontal and 8dp vertical padding alone sets the text inset.
        TextButton(
            onClick = onClick ?: {},
            modifier = Modifier.wrapContentHeight(Alignment.Top),
            enabled = enabled,
            shape = RectangleShape,
            contentPadding = PaddingValues()
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
                    Text(stringResource(id = titleRes), color = titleColor, style = ColorSchemes.defaultColorScheme.typography.bodyLarge)
                    Text(it, color = descriptionColor, style = ColorSchemes.defaultColorScheme.typography.bodySmall)
                }
                // The weighted Spacer takes all width the Column leaves, so content always sits at
                // the right end of the full-width Row.
                Spacer(modifier = Modifier.weight(1f))
                // content runs with this Row as its RowScope receiver, so callers may use Row
                // modifiers such as weight; null draws nothing.
                content?.invoke(this)
            }
        }
    } ?: resourceTextButton(
        text = titleRes,
        enabled = enabled,
        content = content,
        action = onClick
    )
}
