/*
 * Draws one row of a reorderable list as a surface-colored card. The icon row and label sit on the
 * left, and an edit button and a drag handle sit on the right. The row is dragged only through the
 * handle, which hands draggableState and itemKey to reorderModifier.
 */
package app.ui.button

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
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
import app.reorder.ReorderState
import app.reorder.reorderModifier
import app.theme.AppTheme
import app.theme.listItemLabel
import app.ui.list.IconRow
import app.picker.PickerItemIconData
import com.velretec.mygrenton.R

@Composable
fun ColorPickerItem(
    icons: List<PickerItemIconData>,
    label: String,
    backgroundShape: Shape,
    draggableState: ReorderState,
    itemKey: Any,
    onEditClick: () -> Unit,
) {
    Row(
        modifier =
            Modifier
                .padding(start = 16.dp, end = 16.dp, bottom = 1.dp)
                .background(AppTheme.colorScheme.surface, backgroundShape)
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconRow(icons = icons)
            Text(
                text = label,
                modifier = Modifier.padding(vertical = 8.dp),
                style = AppTheme.typography.listItemLabel,
                color = AppTheme.typography.bodyLarge.color,
            )
        }
        Row {
            TextButton(
                onClick = onEditClick,
                contentPadding = PaddingValues(0.dp),
                content = ColorPickerPreviews.textButtonIconLambda,
            )
            // Drag handle that starts reordering of this item
            Icon(
                painter = painterResource(id = R.drawable.ic_drag_handle_rounded),
                contentDescription = null,
                modifier =
                    Modifier
                        .padding(top = 18.dp, bottom = 18.dp)
                        .reorderModifier(draggableState, itemKey),
                tint = Color.Unspecified,
            )
        }
    }
}
