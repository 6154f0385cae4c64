/*
 * Draws a full-width row of single-choice segmented buttons, one per string in items, with the
 * button at selectedIndex marked as chosen. The row holds no selection state of its own: a tap
 * only reports the tapped index through onSelectionChanged, and the caller must pass that index
 * back as selectedIndex before the row shows the change.
 */
package app.forms

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.theme.appTheme

/**
 * An index outside 0 until items.size leaves every button unselected, and an empty list draws an
 * empty padded row.
 */
@Composable
fun singleChoiceSegmentedButtonRow(
    selectedIndex: Int,
    onSelectionChanged: (Int) -> Unit,
    items: List<String>,
    modifier: Modifier = Modifier
) {
    val options = items
    SingleChoiceSegmentedButtonRow(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        // itemShape uses index and count to shape each segment, so with three items index 0 gets
        // the rounded start edge and index 2 the rounded end edge.
        options.forEachIndexed { index, label ->
            SegmentedButton(
                selected = selectedIndex == index,
                onClick = { onSelectionChanged(index) },
                shape = SegmentedButtonDefaults.itemShape(index = index, count = options.size),
                colors = SegmentedButtonDefaults.colors(
                    activeContainerColor = appTheme.colorScheme.secondaryContainer,
                    activeContentColor = appTheme.colorScheme.onSecondaryContainer,
                    activeBorderColor = appTheme.colorScheme.outline,
                    inactiveContainerColor = Color.Transparent,
                    inactiveContentColor = appTheme.colorScheme.onSurface,
                    inactiveBorderColor = appTheme.colorScheme.outline
                ),
                icon = {
                    if (selectedIndex == index) {
                        // Only the selected segment shows a check mark, and it is decorative with
                        // no content description.
                        Icon(
                            imageVector = Icons.Default.Check,
                            contentDescription = null,
                            modifier = Modifier.size(SegmentedButtonDefaults.IconSize)
                        )
                    }
                },
                label = {
                    Text(
                        text = label,
                        style = appTheme.typography.labelLarge,
                        color = if (selectedIndex == index) {
                            // The label colour repeats the active and inactive content colours set
                            // above, so text and icon change colour together.
                            appTheme.colorScheme.onSecondaryContainer
                        } else {
                            appTheme.colorScheme.onSurface
                        }
                    )
                }
            )
        }
    }
}
