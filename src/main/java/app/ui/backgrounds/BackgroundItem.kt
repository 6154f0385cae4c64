/*
 * Renders one picker background as an asynchronously loaded image clipped to rounded corners, and
 * passes the tapped item back through onClick; a selected item also gets a double ring.
 */
package app.ui.backgrounds

import androidx.compose.runtime.Composable
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import scene.background.picker.SceneBackgroundPickerViewModel
import app.theme.ColorSchemes
import coil.compose.AsyncImage

@Composable
fun BackgroundItem(
    item: SceneBackgroundPickerViewModel.BackgroundItem,
    onClick: (SceneBackgroundPickerViewModel.BackgroundItem) -> Unit,
) {
    val shape = RoundedCornerShape(16.dp)
    // Selected items get two borders with a small gap between them
    val selectionBorder = if (item.isSelected) {
        // Order matters here: the primary border is drawn at the outer edge, the 2dp padding
        // shrinks the remaining area, and the background-coloured border is drawn inside that, so
        // a selected image is also drawn 2dp smaller on each side.
        Modifier
            .border(2.dp, ColorSchemes.defaultColorScheme.colorScheme.primary, shape)
            .padding(2.dp)
            .border(2.dp, ColorSchemes.defaultColorScheme.colorScheme.background, shape)
    } else {
        Modifier
    }
    // Clip comes first so the borders, the click indication and the image are all cut to the same
    // 16dp rounded shape.
    val modifier = Modifier.clip(shape).then(selectionBorder).clickable { onClick(item) }
    AsyncImage(item.resId, item.name, modifier, contentScale = ContentScale.Fit)
}
