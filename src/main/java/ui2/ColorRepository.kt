package ui2

import app.model.ThemeColor

/**
 * The colors offered by the color pickers: the primary color resource of each theme color, in
 * the order the theme colors are declared.
 */
class ColorRepository {
    fun getColors(): List<Int> = ThemeColor.entries.map { it.colorResId }
}
