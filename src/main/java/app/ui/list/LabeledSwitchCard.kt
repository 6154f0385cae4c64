/*
 * Renders one selectable list row. A checkbox, a caller-supplied icon slot and a label sit on the
 * left, and an optional edit button and drag handle sit on the right. Reordering is wired in only
 * when a ReorderState is given, using index to identify the row. Callers own the checked state and
 * get changes back through onCheckedChange.
 */
package app.ui.list

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.velretec.mygrenton.R
import app.reorder.ReorderState
import app.reorder.reorderModifier
import app.theme.listItemLabel

@Composable
fun LabeledSwitchCard(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    icon: @Composable () -> Unit,
    label: String,
    labelColor: Color,
    backgroundShape: Shape,
    reorderState: ReorderState? = null,
    index: Int = 0,
    onIconClick: (() -> Unit)? = null,
    showDragHandle: Boolean = true,
    enabled: Boolean = true
) {
    // The outer padding is applied before the background, so 16dp side margins stay outside the
    // shape. The 1dp bottom gap separates stacked cards. The left group is weighted, so the
    // right-hand controls are measured first; a long label then wraps in whatever width is left
    // instead of pushing them off the row.
    Row(
        modifier = Modifier
            .padding(start = 16.dp, end = 16.dp, bottom = 1.dp)
            .defaultMinSize(minHeight = 56.dp)
            .background(color = MaterialTheme.colorScheme.surface, shape = backgroundShape)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Checkbox, icon and label on the left
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The enabled flag reaches only this checkbox. The edit button and drag handle stay
            // active when it is false.
            Checkbox(
                checked = checked,
                onCheckedChange = onCheckedChange,
                modifier = Modifier.padding(start = 4.dp, top = 2.dp, bottom = 2.dp),
                enabled = enabled
            )

            // The icon slot gets no padding or size from the row, so the caller's content sets its
            // own spacing.
            icon()

            Text(
                text = label,
                color = labelColor,
                style = MaterialTheme.typography.listItemLabel
            )
        }

        // Optional edit button and drag handle on the right
        Row {
            // The button appears only when a click handler is given. Its content is the shared
            // lambda from PreviewSingletons, which draws the edit icon.
            if (onIconClick != null) {
                TextButton(
                    onClick = onIconClick,
                    contentPadding = PaddingValues(0.dp),
                    content = PreviewSingletons.textButtonContentLambda
                )
            }

            if (showDragHandle) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_drag_handle_rounded),
                    contentDescription = null,
                    modifier = if (reorderState != null) {
                        // Drag handling attaches only with a ReorderState, and index tells it
                        // which row is being dragged.
                        Modifier
                            .padding(top = 12.dp, end = 16.dp, bottom = 12.dp)
                            .reorderModifier(reorderState, index)
                    } else {
                        // Without a ReorderState, the handle is drawn with the same padding, so
                        // the row looks identical but does not respond to drags.
                        Modifier.padding(top = 12.dp, end = 16.dp, bottom = 12.dp)
                    },
                    tint = Color.Unspecified
                )
            }
        }
    }
}
