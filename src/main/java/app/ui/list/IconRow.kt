/*
 * Draws a list of font icons as filled circles stacked in one Box. Each circle is pushed right by
 * its index, so they overlap.
 */
package app.ui.list

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import app.picker.PickerItemIconData
import app.reorder.Icon as FontIcon

@Composable
fun IconRow(icons: List<PickerItemIconData>, modifier: Modifier = Modifier) {
    Box(modifier = modifier) {
        icons.forEachIndexed { i, it ->
            // each icon is shifted by 28dp from the previous one, so the circles overlap
            val overlap = 28.dp
            // Padding comes before background, so the offset moves the circle itself. For example,
            // the third icon (i = 2) starts at 56dp. The 8dp inner padding inside the 36dp circle
            // leaves 20dp for the glyph, and the surface-coloured border visually separates
            // overlapping circles. Color(Int) reads each value as a packed ARGB colour.
            FontIcon(
                it.fontIconUnicode,
                Color(it.colorResId),
                Modifier
                    .padding(start = i * overlap, top = 12.dp, end = 12.dp, bottom = 12.dp)
                    .background(Color(it.backgroundColorResId), CircleShape)
                    .size(36.dp)
                    .border(1.dp, MaterialTheme.colorScheme.surface, CircleShape)
                    .padding(8.dp)
            )
        }
    }
}
