/*
 * Lays out any GridItem list in a vertically scrolling, rounded surface card whose column count
 * follows the available width, and hands the drawing of each cell to the item lambda.
 */
package app.ui.picker

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.ui2.GridItem

@Composable
fun <T : GridItem> colorGrid(
    list: List<T>,
    item: @Composable (T) -> Unit,
) {
    // The outer padding comes before the background and the inner padding after it, so a margin
    // shows around the rounded card. At a width of 360dp, 32dp of outer and 32dp of inner padding
    // leave 296dp, which gives 4 columns of 74dp at the 60dp minimum.
    LazyVerticalGrid(
        modifier = Modifier
            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 16.dp)
            .fillMaxWidth()
            .background(color = AppTheme.colorScheme.surface, shape = RoundedCornerShape(16.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.Center,
        columns = GridCells.Adaptive(60.dp),
    ) {
        // Keys come from id, so ids must be unique in the list, because LazyVerticalGrid throws on
        // a duplicate key.
        items(
            list,
            key = { it.id },
        ) {
            item(it)
        }
    }
}
