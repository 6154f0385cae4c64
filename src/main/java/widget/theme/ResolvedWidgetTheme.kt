/*
 * Holds a widget's color name and its theme colors, which may be null.
 */
package widget.theme

import androidx.annotation.ColorInt

data class ResolvedWidgetTheme(
    val colorName: String,
    @ColorInt val widgetColor: Int?,
    @ColorInt val widgetBackgroundColor: Int?,
)
