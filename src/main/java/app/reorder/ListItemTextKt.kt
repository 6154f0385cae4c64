/*
 * Lays out a full-width column with a centered icon, a caption-styled title and a centered,
 * secondary-colored subtitle, all loaded from resource ids. The three content-description strings
 * go to withTag, so they become test tags only when non-empty and are not read by accessibility
 * services.
 */
package app.reorder

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.material3.Text
import app.theme.currentTheme
import app.theme.smallCaptionStyle

@Composable
fun ListItemText(
    @DrawableRes iconResId: Int,
    @StringRes titleResId: Int,
    @StringRes subtitleResId: Int,
    modifier: Modifier = Modifier,
    iconContentDesc: String = "",
    titleContentDesc: String = "",
    subtitleContentDesc: String = "",
    tint: Color? = null,
) {
  Column(modifier = modifier.fillMaxWidth()) {
    // The image gets a null content description; a non-null tint recolors the drawable through a
    // tint color filter, while null keeps the drawable's own colors.
    Image(
        painter = painterResource(id = iconResId),
        contentDescription = null,
        modifier = Modifier.align(Alignment.CenterHorizontally).withTag(iconContentDesc),
        colorFilter = tint?.let { ColorFilter.tint(it) })

    // The title has 48.dp of top padding and the subtitle only 16.dp, so the title sits much
    // closer to the subtitle than to the icon.
    Text(
        text = stringResource(titleResId),
        modifier =
            Modifier.align(Alignment.CenterHorizontally)
                .padding(top = 48.dp)
                .withTag(titleContentDesc),
        style = currentTheme.typography.smallCaptionStyle,
    )

    Text(
        text = stringResource(subtitleResId),
        modifier =
            Modifier.align(Alignment.CenterHorizontally)
                .padding(top = 16.dp)
                .withTag(subtitleContentDesc),
        color = currentTheme.colorScheme.secondary,
        textAlign = TextAlign.Center,
        style = currentTheme.typography.bodyMedium,
    )
  }
}
