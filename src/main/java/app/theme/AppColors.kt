package app.theme

import androidx.compose.runtime.Immutable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * The app's own colours beside the Material colour scheme: the interface's primary (accent)
 * colour, the screen background and the background of bottom sheets.
 */
@Immutable
class AppColors(
    val primary: Color,
    val accent: Color,
    val background: Color,
    val sheetBackground: Color,
) {
    companion object {
        /** The dark container of snackbars, which show light text on the light screens. */
        fun onSurfaceInverse(): Color = Color(0xFF323232)
    }
}

/** The [AppColors] that [AppTheme] provides; outside it, the default red theme's. */
val LocalAppColors = staticCompositionLocalOf {
    AppColors(
        primary = Color(0xFFD32F2F),
        accent = Color(0xFFD32F2F),
        background = Color.White,
        sheetBackground = Color.White,
    )
}
