package app.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import app.theme.AppTheme

/** Colours of list rows, read where the theme is in effect. */
object ThemeColors {

    /** Colour of a row's label. */
    @Composable
    @ReadOnlyComposable
    fun labelColor(): Color = AppTheme.colorScheme.onSurface
}
