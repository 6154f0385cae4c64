/*
 * Builds clickable list rows for Compose screens. IconListButton lays out a full-width text button
 * holding a circular badge with a unicode glyph, a title with an optional description, and an
 * optional trailing drawable icon. ArrowListItem and EditListItem fix the glyph color, trailing
 * drawable and tint, then delegate to IconListButton, so all three share one layout. Each row is
 * inset 16dp at the sides and 1dp at the bottom, which leaves a thin gap between stacked rows.
 */
package app.ui.list

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.reorder.Icon as UnicodeIcon
import app.theme.IconBackgroundColor as editIconBackgroundColor
import app.theme.descriptionStyle
import app.theme.largeTitleStyle
import app.theme.appTheme as materialTheme
import com.velretec.mygrenton.R

@Composable
fun IconListButton(
    icon: String,
    iconColor: Color,
    name: String,
    description: String?,
    backgroundColor: Color,
    backgroundShape: Shape,
    iconRes: Int?,
    tint: Color,
    onClick: () -> Unit,
) {
    // Zero content padding means only the paddings inside the row set the spacing, not the
    // button's default insets.
    val contentPadding = PaddingValues(0.dp)
    // Only the container color is overridden; the other text-button colors keep the ButtonDefaults
    // values, and the shape comes from the caller.
    val textColors = ButtonDefaults.textButtonColors(containerColor = materialTheme.colorScheme.surfaceVariant)
    TextButton(
        onClick = onClick,
        modifier =
        Modifier
            .padding(
                start = 16.dp,
                end = 16.dp,
                bottom = 1.dp,
            ).fillMaxWidth(),
        shape = backgroundShape,
        colors = textColors,
        contentPadding = contentPadding,
    ) {
        // SpaceBetween pushes the trailing icon to the right end, while the inner row's weight of
        // 1f takes the remaining width so long text cannot crowd that icon out.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Modifier order matters: a 10dp outer margin, then a 44dp box filled with the
                // circle, then 10dp inner padding, which leaves a 24dp glyph area (44 - 2*10)
                // inside a 64dp footprint.
                UnicodeIcon(
                    icon,
                    iconColor,
                    Modifier
                        .padding(10.dp)
                        .size(44.dp)
                        .background(
                            backgroundColor,
                            CircleShape,
                        ).padding(10.dp),
                )
                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = name,
                        style = materialTheme.typography.largeTitleStyle,
                    )
                    // With a null description only the title shows, centered vertically in the
                    // column.
                    if (description != null) {
                        Text(
                            text = description,
                            color = materialTheme.colorScheme.onSurfaceVariant,
                            style = materialTheme.typography.descriptionStyle,
                        )
                    }
                }
            }
            // With a null iconRes nothing trails the text. The padding is start 16, top 12, end 22
            // and bottom 12 around a 24dp icon, so the trailing slot is 62 by 48dp.
            if (iconRes != null) {
                // A null contentDescription marks the icon as decorative for accessibility.
                Icon(
                    painter = painterResource(iconRes),
                    contentDescription = null,
                    modifier =
                    Modifier
                        .padding(
                            16.dp,
                            12.dp,
                            22.dp,
                            12.dp,
                        ).size(24.dp),
                    tint = tint,
                )
            }
        }
    }
}

@Composable
fun ArrowListItem(
    iconUnicode: String,
    name: String,
    description: String,
    iconBackgroundColor: Color,
    iconBackgroundShape: Shape,
    onClick: () -> Unit,
) {
    // The glyph is white on the caller's badge color, and the arrow takes the same
    // onSurfaceVariant color as description text.
    val iconColor = Color.White
    val arrowColor = materialTheme.colorScheme.onSurfaceVariant
    IconListButton(
        iconUnicode,
        iconColor,
        name,
        description,
        iconBackgroundColor,
        iconBackgroundShape,
        R.drawable.ic_arrow_right_with_padding,
        arrowColor,
        onClick,
    )
}

@Composable
fun EditListItem(
    iconUnicode: String,
    name: String,
    iconBackgroundShape: Shape,
    onClick: () -> Unit,
) {
    // The glyph is black on the fixed theme badge color, there is no description, and the edit
    // drawable replaces the arrow; arrowColor tints that edit icon.
    val iconColor = Color.Black
    val arrowColor = materialTheme.colorScheme.onSurfaceVariant
    IconListButton(
        iconUnicode,
        iconColor,
        name,
        null,
        editIconBackgroundColor,
        iconBackgroundShape,
        R.drawable.ic_edit,
        arrowColor,
        onClick,
    )
}
