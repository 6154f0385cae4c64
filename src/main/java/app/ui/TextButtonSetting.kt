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
import app.theme.getDefaultColorScheme

/**
 * Title and subtitle colors follow enabled, and optional content is placed at the trailing end of
 * the row.
 */
@Composable
fun TextWithDescriptionSetting(@StringRes titleRes: Int, subtitle: String?, enabled: Boolean = true, content: (@Composable RowScope.() -> Unit)? = null, onClick: (() -> Unit)? = null) {
    // When disabled, title and description share one color.
    val titleColor =
        if(enabled) getDefaultColorScheme().colorScheme.C()
        else getDefaultColorScheme().colorScheme.E()

    val descriptionColor =
        if(enabled) getDefaultColorScheme().colorScheme.y()
        else getDefaultColorScheme().colorScheme.E()

    // Without a description the plain title button is shown instead
    subtitle?.let {
        // A null onClick becomes a no-op. The button's own padding is zeroed so the Column's 16/8
        // dp padding alone sets the inset.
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
                    Text(stringResource(id = titleRes), color = titleColor, style = getDefaultColorScheme().typography.a())
                    Text(it, color = descriptionColor, style = getDefaultColorScheme().typography.c())
                }
                // The weighted spacer takes the leftover width, pushing content to the trailing
                // edge.
                Spacer(modifier = Modifier.weight(1f))
                // Content runs in this Row's scope, so it can use RowScope modifiers.
                content?.invoke(this)
            }
        }
    } ?: TextButtonComposable(
        titleRes = titleRes,
        enabled = enabled,
        content = content,
        onClick = onClick
    )
}
