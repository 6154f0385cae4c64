package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color

/** The interface's accent (primary) colour. */
val AccentColor: Color
    @Composable @ReadOnlyComposable get() = LocalAppColors.current.accent

/** Colour of a row's highlighted second line. */
val HighlightColor: Color
    @Composable @ReadOnlyComposable get() = LocalAppColors.current.accent

/** Ring around the selected swatch of a picker. */
val SelectionColor: Color
    @Composable @ReadOnlyComposable get() = LocalAppColors.current.accent

/** Text that is present but not active, e.g. a disabled widget's name. */
val SecondaryTextColor: Color
    @Composable @ReadOnlyComposable get() = AppTheme.colorScheme.onSurfaceVariant

/** Hint under a row, e.g. why an option is not available. */
val HintTextColor: Color
    @Composable @ReadOnlyComposable get() = AppTheme.colorScheme.onSurfaceVariant

/** Background of an icon in the interface's colour: the light tint of its primary colour. */
val IconBackgroundColor: Color
    @Composable @ReadOnlyComposable get() = AppTheme.colorScheme.primaryContainer

/** Fill of a text field. */
val textFieldContainerColor: Color
    @Composable @ReadOnlyComposable get() = AppTheme.colorScheme.surface

/** Underline of a text field that has no focus. */
val textFieldIndicatorColor: Color
    @Composable @ReadOnlyComposable get() = AppTheme.colorScheme.outline
