package app.reorder

import androidx.annotation.DrawableRes
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import app.theme.AppTheme
import app.theme.buttonText

/**
 * A drawable icon that reacts to taps, tinted with [tint] (by default the surrounding content
 * colour). The icon is decorative for accessibility.
 */
@Composable
fun ClickableIcon(
    @DrawableRes iconRes: Int,
    modifier: Modifier = Modifier,
    tint: Color = LocalContentColor.current,
    onClick: () -> Unit,
) {
    IconButton(onClick = onClick, modifier = modifier) {
        Icon(painter = painterResource(iconRes), contentDescription = null, tint = tint)
    }
}

/**
 * A filled button in [color] with [text] on it.
 */
@Composable
fun LabelButton(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = AppTheme.colorScheme.primary,
    onItemClick: () -> Unit,
) {
    Button(
        onClick = onItemClick,
        modifier = modifier,
        colors = ButtonDefaults.buttonColors(containerColor = color),
    ) {
        Text(text = text, style = AppTheme.typography.buttonText)
    }
}

/**
 * A borderless button with [text] in [color].
 */
@Composable
fun PlainTextButton(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = AppTheme.colorScheme.primary,
    onClick: () -> Unit,
) {
    TextButton(onClick = onClick, modifier = modifier) {
        Text(text = text, color = color, style = AppTheme.typography.buttonText)
    }
}

/**
 * A borderless button labelled [label] in the primary colour, e.g. a dialog's or snackbar's action.
 */
@Composable
fun LabelledTextButton(
    label: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    TextButton(onClick = onClick, modifier = modifier, enabled = enabled) {
        Text(text = label, style = AppTheme.typography.buttonText)
    }
}

/**
 * A borderless button that can be disabled, e.g. the Save action of a top bar.
 */
@Composable
fun EnabledLabelButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    LabelledTextButton(label = text, modifier = modifier, enabled = enabled, onClick = onClick)
}
