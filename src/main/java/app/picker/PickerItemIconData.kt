/*
 * Describes one icon as a font glyph string with foreground and background color resource ids.
 */
package app.picker

import androidx.annotation.ColorRes

data class PickerItemIconData(
    val fontIconUnicode: String,
    @ColorRes val colorResId: Int,
    @ColorRes val backgroundColorResId: Int
)
