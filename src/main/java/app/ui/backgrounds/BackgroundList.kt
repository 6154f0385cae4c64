/*
 * Lays out the picker backgrounds as a centred, vertically scrolling lazy column with 16dp gaps. A
 * private helper adds one BackgroundItem per entry and then a trailing spacer. Clicks go straight
 * through to the caller's callback.
 */
package app.ui.backgrounds

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import scene.background.picker.SceneBackgroundPickerViewModel
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun BackgroundList(
    backgrounds: List<SceneBackgroundPickerViewModel.BackgroundItem>,
    onBackgroundClick: (SceneBackgroundPickerViewModel.BackgroundItem) -> Unit,
) {
    LazyColumn(
        Modifier.padding(16.dp).fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        buildBackgroundList(backgrounds, onBackgroundClick, this)
    }
}

private fun buildBackgroundList(
    backgrounds: List<SceneBackgroundPickerViewModel.BackgroundItem>,
    onBackgroundClick: (SceneBackgroundPickerViewModel.BackgroundItem) -> Unit,
    lazyListScope: LazyListScope
) {
    // Keys come from each item's id, so Compose keeps per-item state when the list changes order;
    // ids must be unique, because LazyColumn rejects duplicate keys. The null content type puts
    // every row in one shared type.
    lazyListScope.items(
        backgrounds.size,
        { index -> backgrounds[index].id },
        { null },
    ) { index ->
        BackgroundItem(backgrounds[index], onBackgroundClick)
    }

    // Add 2dp empty space at the bottom of the list
    lazyListScope.item {
        // spacedBy also puts 16dp between the last background and this spacer, so the space below
        // the last item is 16 + 2 = 18dp, inside the column's own 16dp padding.
        Spacer(Modifier.height(2.dp))
    }
}
