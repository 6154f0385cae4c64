package app.theme

import androidx.compose.runtime.Composable

/**
 * Access to the theme for screens outside the main scaffold.
 */
object ColorSchemes {

    /** The theme values in effect: [AppTheme]'s colour scheme and typography. */
    val defaultColorScheme: AppTheme = AppTheme

    /**
     * Applies [AppTheme] with [defaultSurfaceColor] as the primary colour and [requestedColor] as
     * its background tint (both ARGB colours).
     */
    @Composable
    fun Surface(defaultSurfaceColor: Int, requestedColor: Int, content: @Composable () -> Unit) =
        AppTheme(defaultSurfaceColor, requestedColor, content)
}
