/*
 * Holds shared composable lambdas for the pickers: an empty button body for swatches, and previews
 * that draw sample colors with no-op selection callbacks.
 */
package app.ui.picker

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import app.colorpicker.ColorPickerViewModel.ColorItem
import com.velretec.mygrenton.R

internal object PickerComposables {
    /**
     * This body is empty, so a swatch shows only what its modifiers draw.
     */
    val textButtonContent: @Composable RowScope.() -> Unit = @Composable {}

    val colorPickerPreview: @Composable () -> Unit = @Composable { ColorPickerItem(ColorItem(R.color.velretecRed, true)) {} }

    /**
     * Fits ColorPickerItem to colorGrid's item slot, and its no-op handler means taps do nothing.
     */
    val colorItemContent: @Composable (ColorItem) -> Unit = @Composable { ColorPickerItem(colorItem = it) {} }

    /**
     * Seven sample colors, with only the green one selected, so exactly one selection ring appears
     * in the grid.
     */
    val colorPickerListPreview: @Composable () -> Unit = @Composable {
        colorGrid(
            list = listOf(
                ColorItem(R.color.velretecRed, false),
                ColorItem(R.color.orange_primary, false),
                ColorItem(R.color.green_primary, true),
                ColorItem(R.color.steel_primary, false),
                ColorItem(R.color.blue_primary, false),
                ColorItem(R.color.brown_primary, false),
                ColorItem(R.color.pink_primary, false),
            ),
            item = colorItemContent
        )
    }
}
