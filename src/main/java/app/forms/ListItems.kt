/*
 * Builds full-width tappable list rows for forms with Jetpack Compose. Every public row variant
 * hands its arguments to ListItemButton, which lays out a name, an optional caption and a trailing
 * composable slot inside a Material3 text button. The variants differ only in what they put in
 * that slot and whether they pass a caption. No state is kept here, so a row shows only the values
 * its caller passes on each recomposition.
 */
package app.forms

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import app.reorder.Switch as ToggleSwitch
import app.reorder.Icon as iconFont
import app.theme.appTheme
import app.theme.bodyStyle
import app.theme.captionStyle

/**
 * Text-only row: the trailing slot is an empty lambda, so nothing is drawn after the name and
 * caption.
 */
@Composable
fun TextListItem(
    name: String,
    secondaryText: String?,
    shape: Shape = RoundedCornerShape(16.dp),
    onClick: () -> Unit
) {
     ListItemButton(
            name = name,
            secondaryText = secondaryText,
             shape = shape,
            onClick = onClick,
         secondaryItem = {  }
        )
}

/**
 * Row with a round trailing badge and never a caption; the badge is 44dp wide and padded 10dp on
 * each side, so the glyph inside gets 44 - 2 × 10 = 24dp.
 */
@Composable
fun IconListItem(
    icon: String,
    iconColor: Color,
    backgroundColor: Color,
    name: String,
    onClick: () -> Unit,
    shape: Shape = RoundedCornerShape(16.dp),
) {
    ListItemButton(
        name = name,
        shape = shape,
        onClick = onClick,
        secondaryItem = { 
            // Icon glyph drawn on a round background
            iconFont(
                icon,
                iconColor,
                Modifier.size(44.dp).background(backgroundColor, CircleShape).padding(10.dp)
            )
        },
        secondaryText = null
    )
}

/**
 * Row with a trailing image and never a caption. The image is 44dp high with a 3.5 aspect ratio,
 * so it is 154dp wide. It is cropped to fill that box and clipped to 8dp rounded corners.
 */
@Composable
fun ResourceListItem(
    name: String,
    @DrawableRes iconRes: Int,
    onClick: () -> Unit
) {
    ListItemButton(
        name = name,
        secondaryText = null,
        onClick = onClick,
        secondaryItem = {
            // A resource id of 0 means no image
            if (iconRes != 0) {
                androidx.compose.foundation.Image(
                    painter = androidx.compose.ui.res.painterResource(id = iconRes),
                    contentDescription = null,
                    modifier = Modifier
                        .height(44.dp)
                        .aspectRatio(3.5f)
                        .clip(RoundedCornerShape(8.dp)),
                    contentScale = ContentScale.Crop
                )
            }
        }
    )
}

/**
 * Shared row layout behind every variant. The 16dp side padding is chained after the caller's
 * modifier, so caller modifiers such as alpha act on the padded button. The container color comes
 * from the theme's surfaceVariant.
 */
@Composable
fun ListItemButton(
    name: String,
    secondaryText: String?,
    shape: Shape = RoundedCornerShape(16.dp),
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    secondaryItem: @Composable () -> Unit
) {
    androidx.compose.material3.TextButton(
        onClick = onClick,
        modifier = modifier.padding(start = 16.dp, end = 16.dp).fillMaxWidth(),
        enabled = enabled,
        shape = shape,
        colors = androidx.compose.material3.ButtonDefaults.textButtonColors(containerColor = appTheme.colorScheme.surfaceVariant),
    ) {
        // SpaceBetween pushes the trailing slot to the far end of the row.
        androidx.compose.foundation.layout.Row(
            modifier = Modifier.fillMaxWidth().padding(start = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Weight 1f makes this row take only the width left after the trailing slot is
            // measured, so long names wrap instead of shrinking the trailing item.
            androidx.compose.foundation.layout.Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically
            ) {
                androidx.compose.foundation.layout.Column(
                    modifier = Modifier.padding(vertical = 5.dp).weight(1f)
                ) {
                    androidx.compose.material3.Text(
                        text = name,
                        style = appTheme.typography.bodyStyle
                    )
                    // The caption is skipped only for null; an empty string still adds an empty
                    // Text.
                    if (secondaryText != null) {
                        androidx.compose.material3.Text(
                            text = secondaryText,
                            style = appTheme.typography.captionStyle,
                            color = appTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
            }
            // The trailing slot is placed last, so it sits at the row's end.
            secondaryItem()
        }
    }
}

/**
 * Row with a trailing switch. Tapping anywhere on the row reports the inverse of the passed
 * checked value. The switch itself shows only what the caller passes, until the caller supplies
 * the new value.
 */
@Composable
fun CheckboxListItem(
    name: String,
    checked: Boolean,
    shape: Shape = RoundedCornerShape(16.dp),
    onCheckedChange: (Boolean) -> Unit,
    enabled: Boolean = true
) {
    // The row click and the switch share onCheckedChange, so both paths report the change the same
    // way.
    ListItemButton(
        name = name,
        onClick = { onCheckedChange(!checked) },
        shape = shape,
        // Disabled items are drawn half transparent
        modifier = if(!enabled) Modifier.alpha(0.5f) else Modifier,
        enabled = enabled,
        secondaryItem = { ToggleSwitch(checked, onCheckedChange, enabled) },
        secondaryText = null
    )
}
