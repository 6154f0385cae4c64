/*
 * Draws one color swatch as a round button with no content that passes its unchanged ColorItem to
 * onSelected when tapped, so any change of selection is up to the caller. Its whole look comes
 * from the modifier chain: a 2dp SelectionColor ring shown only while the item is selected, a
 * surface-colored inner ring, and a fill from the item's color resource id.
 */
package app.ui.picker

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import app.colorpicker.ColorPickerViewModel.ColorItem
import app.theme.AppTheme
import app.theme.SelectionColor

@Composable
fun ColorPickerItem(
    colorItem: ColorItem,
    onSelected: (ColorItem) -> Unit,
) {
    // The circle is 44dp with 8dp of padding on each side, 60dp in total, which equals the grid's
    // adaptive minimum cell width.
    TextButton(
        onClick = { onSelected(colorItem) },
        contentPadding = PaddingValues(0.dp),
        modifier = Modifier
            .padding(8.dp)
            .border(
                width = 2.dp,
                color = if (colorItem.selected) SelectionColor else Color.Transparent,
                shape = CircleShape,
            )
            .size(44.dp)
            .padding(2.dp)
            .border(
                width = 2.dp,
                color = AppTheme.colorScheme.surface,
                shape = CircleShape,
            )
            .background(colorResource(id = colorItem.id), CircleShape)
            .padding(8.dp),
        content = PickerComposables.textButtonContent
    )
}
