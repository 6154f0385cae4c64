package app.ui.backgrounds

import androidx.compose.runtime.Composable
import h0.c2_2
import h0.f2_2
import h0.g_2
import h0.k1_2
import j0.k0_2
import scene.background.picker.SceneBackgroundPickerViewModel
import s3.i_2
import x1.e_2
import x1.m_2

@Composable
fun BackgroundList(
    backgrounds: List<SceneBackgroundPickerViewModel.BackgroundItem>,
    onBackgroundClick: (SceneBackgroundPickerViewModel.BackgroundItem) -> Unit,
) {
    // The 16dp value is used for both the outer padding and the gap between items.
    j0.c_2.b(
        c2_2.h(k1_2.p(m_2.a_6, i_2.j(16f))),
        verticalArrangement = g_2.n(i_2.j(16f)),
        horizontalAlignment = e_2.a.f(),
    ) {
        buildBackgroundList(backgrounds, onBackgroundClick, this)
    }
}

private fun buildBackgroundList(
    backgrounds: List<SceneBackgroundPickerViewModel.BackgroundItem>,
    onBackgroundClick: (SceneBackgroundPickerViewModel.BackgroundItem) -> Unit,
    lazyListScope: k0_2
) {
    // Each item's key is its id, so ids should differ between items. The list is read by index, so
    // it must not change while this block runs.
    lazyListScope.a(
        backgrounds.size,
        { index -> backgrounds[index].id },
        { null },
    ) { index ->
        BackgroundItem(backgrounds[index], onBackgroundClick)
    }

    // Add 2dp empty space at the bottom of the list
    lazyListScope.d {
        f2_2.a(c2_2.i(m_2.a_6, i_2.j(2f)))
    }
}
