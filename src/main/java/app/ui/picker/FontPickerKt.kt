/*
 * Draws one font-icon choice as a round button whose Icon shows the item's fontIconUnicode on a
 * surfaceVariant disc inside a surface-colored ring. The outer 2dp ring is primary when the item
 * is selected and transparent otherwise. Unlike the color swatch, the rings sit on the 48dp Icon
 * instead of the button, and there is no outer padding.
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
import androidx.compose.ui.unit.dp
import app.reorder.Icon
import app.theme.AppTheme
import iconpicker.BaseIconPickerViewModel.IconItem

@Composable
fun FontItem(
    fontItem: IconItem,
    onSelected: (IconItem) -> Unit,
) {
    val borderColor = if (fontItem.selected) AppTheme.colorScheme.primary else Color.Transparent
    // A tap reports a copy with selected inverted, so the caller gets the requested new state and
    // decides whether to keep it. The item that was passed in is not changed.
    TextButton(
        onClick = { onSelected(fontItem.copy(selected = !fontItem.selected)) },
        contentPadding = PaddingValues(0.dp),
        content = {
            Icon(
                fontItem.fontIconUnicode,
                modifier = Modifier
                    .border(
                        width = 2.dp,
                        color = borderColor,
                        shape = CircleShape,
                    )
                    .size(48.dp)
                    .padding(2.dp)
                    .border(
                        width = 2.dp,
                        color = AppTheme.colorScheme.surface,
                        shape = CircleShape,
                    )
                    .background(color = AppTheme.colorScheme.surfaceVariant, shape = CircleShape)
                    .padding(8.dp)
            )
        }
    )
}
