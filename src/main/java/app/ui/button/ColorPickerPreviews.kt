/*
 * Supplies the edit-icon content that ColorPickerItem places in its edit button, plus three sample
 * compositions of that item holding zero, one and three icons. Each sample creates its own
 * ReorderState with an empty move callback, a fixed key of 1L and an empty edit callback, so
 * reordering and editing change nothing.
 */
package app.ui.button

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.reorder.rememberReorderState
import app.picker.PickerItemIconData
import com.velretec.mygrenton.R

// Composable lambdas shared by ColorPickerItem and its sample content.
object ColorPickerPreviews {
    /**
     * The 16dp and 18dp padding forms the whole tap target, because ColorPickerItem passes zero
     * contentPadding. Color.Unspecified draws the drawable in its own colors.
     */
    val textButtonIconLambda: @Composable (RowScope.() -> Unit) = {
        Icon(
            painter = painterResource(id = R.drawable.ic_edit),
            contentDescription = null,
            modifier =
                Modifier.padding(
                    horizontal = 16.dp,
                    vertical = 18.dp,
                ),
            tint = Color.Unspecified,
        )
    }

    /**
     * Sample with an empty icon list and a card with 16dp rounded corners.
     */
    val sceneNameLambda: @Composable () -> Unit = {
        ColorPickerItem(
            icons = emptyList(),
            label = "Living Room Scene",
            backgroundShape = RoundedCornerShape(16.dp),
            draggableState = rememberReorderState { _, _ -> },
            itemKey = 1L,
            onEditClick = {},
        )
    }

    /**
     * Sample with one PickerItemIconData, which pairs a font glyph with foreground and background
     * color resources.
     */
    val sceneWithColorsLambda: @Composable () -> Unit = {
        val context = LocalContext.current
        ColorPickerItem(
            icons =
                listOf(
                    PickerItemIconData(
                        fontIconUnicode = "\ued41",
                        colorResId = R.color.green_primary,
                        backgroundColorResId = R.color.green_primary_background,
                    ),
                ),
            label = "Living Room Scene",
            backgroundShape = RoundedCornerShape(16.dp),
            draggableState = rememberReorderState { _, _ -> },
            itemKey = 1L,
            onEditClick = {},
        )
    }

    /**
     * Sample with three icons, two of which share a glyph but differ in color. The long label
     * fills the weighted left Row of ColorPickerItem, while the edit button and handle keep their
     * width.
     */
    val houseLambda: @Composable () -> Unit = {
        val context = LocalContext.current
        val iconData =
            listOf(
                PickerItemIconData(
                    fontIconUnicode = "\ued41",
                    colorResId = R.color.green_primary,
                    backgroundColorResId = R.color.green_primary_background,
                ),
                PickerItemIconData(
                    fontIconUnicode = "\uea61",
                    colorResId = R.color.orange_primary,
                    backgroundColorResId = R.color.orange_primary_background,
                ),
                PickerItemIconData(
                    fontIconUnicode = "\uea61",
                    colorResId = R.color.velretecRed,
                    backgroundColorResId = R.color.velretecRed_background,
                ),
            )
        ColorPickerItem(
            icons = iconData,
            label = "HouseWWWWWWWWWWWWWWWWWWWWWWWWW",
            backgroundShape = RoundedCornerShape(16.dp),
            draggableState = rememberReorderState { _, _ -> },
            itemKey = 1L,
            onEditClick = {},
        )
    }
}
