package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color

/**
 * Access to the theme for screens outside the main scaffold.
 */
object ColorSchemes {

    /** The theme values in effect: [AppTheme]'s colour scheme and typography. */
    val defaultColorScheme: AppTheme = AppTheme

    /** Text of an enabled button row. */
    val enabledColor: Color
        @Composable @ReadOnlyComposable get() = AppTheme.colorScheme.onSurface

    /** Text of a disabled button row: the enabled colour at Material's disabled alpha. */
    val disabledColor: Color
        @Composable @ReadOnlyComposable get() = AppTheme.colorScheme.onSurface.copy(alpha = 0.38f)

    /** Background of a button row. */
    val contentColor: Color
        @Composable @ReadOnlyComposable get() = AppTheme.colorScheme.surface

    /**
     * Applies [AppTheme] with [defaultSurfaceColor] as the primary colour and [requestedColor] as
     * its background tint (both ARGB colours).
     */
    @Composable
    fun Surface(defaultSurfaceColor: Int, requestedColor: Int, content: @Composable () -> Unit) =
        AppTheme(defaultSurfaceColor, requestedColor, content)
}
