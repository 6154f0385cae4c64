package app.ui.backgrounds

import androidx.compose.runtime.Composable
import b0.d0_2
import b0.o_2
import b2.f_2
import h0.k1_2
import o0.g_2
import scene.background.picker.SceneBackgroundPickerViewModel
import s3.i_2
import app.theme.ColorSchemes
import v7.c_2
import x1.m_2

/**
 * Selection adds to the modifier chain instead of swapping it, so selected and unselected items
 * share the same clip shape and click handling.
 */
@Composable
fun BackgroundItem(
    item: SceneBackgroundPickerViewModel.BackgroundItem,
    onClick: (SceneBackgroundPickerViewModel.BackgroundItem) -> Unit,
) {
    // One shape value goes to every call below so all of them follow the same corners.
    val shape = g_2.c(i_2.j(16f))
    // Selected items get two borders with a small gap between them
    val selectionBorder = if (item.isSelected) {
        o_2.h(
            k1_2.n(
                o_2.h(m_2.a_6, i_2.j(2f), ColorSchemes.defaultColorScheme.a().K(), shape),
                i_2.j(2f),
            ),
            i_2.j(2f),
            ColorSchemes.defaultColorScheme.a().a(),
            shape,
        )
    } else {
        m_2.a_6
    }
    val modifier = d0_2.j(f_2.a(m_2.a_6, shape).d(selectionBorder)) { onClick(item) }
    c_2.a(item.resId, item.name, modifier, contentScale = u2.h_2.a.c())
}
