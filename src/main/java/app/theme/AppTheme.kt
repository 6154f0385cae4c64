package app.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import com.velretec.mygrenton.R

/**
 * The theme values in effect where it is read: the Material colour scheme, typography and shapes
 * that [AppTheme] sets up, and the app's own colours.
 */
object AppTheme {
    val colorScheme: ColorScheme
        @Composable @ReadOnlyComposable get() = MaterialTheme.colorScheme

    val typography: Typography
        @Composable @ReadOnlyComposable get() = MaterialTheme.typography

    val shapes: Shapes
        @Composable @ReadOnlyComposable get() = MaterialTheme.shapes

    val colors: AppColors
        @Composable @ReadOnlyComposable get() = LocalAppColors.current
}

/** [AppTheme] under the names the screens read it by. */
val appTheme: AppTheme = AppTheme

val currentTheme: AppTheme = AppTheme

/**
 * Applies the app's theme to [content]: the interface's primary colour and its light background
 * tint (both ARGB colours, as the theme view model resolves them), over the light or dark scheme
 * that the system asks for.
 */
@Composable
fun AppTheme(primaryColor: Int, primaryBackgroundColor: Int, content: @Composable () -> Unit) {
    val primary = Color(primaryColor)
    val primaryBackground = Color(primaryBackgroundColor)
    val colorScheme = if (isSystemInDarkTheme()) {
        darkColorScheme(
            primary = primary,
            secondary = primary,
            primaryContainer = primaryBackground,
            onPrimaryContainer = primary,
            error = colorResource(R.color.colorError),
        )
    } else {
        lightColorScheme(
            primary = primary,
            onPrimary = colorResource(R.color.white),
            secondary = primary,
            primaryContainer = primaryBackground,
            onPrimaryContainer = primary,
            background = colorResource(R.color.white),
            onBackground = colorResource(R.color.defaultTextColor),
            surface = colorResource(R.color.white),
            onSurface = colorResource(R.color.defaultTextColor),
            onSurfaceVariant = colorResource(R.color.statisticsText),
            outline = colorResource(R.color.gray_400),
            error = colorResource(R.color.colorError),
        )
    }
    val appColors = AppColors(
        primary = colorScheme.primary,
        accent = colorScheme.primary,
        background = colorScheme.background,
        sheetBackground = colorScheme.surface,
    )
    val typography = Typography()
    MaterialTheme(colorScheme = colorScheme, typography = typography, shapes = Shapes()) {
        CompositionLocalProvider(
            LocalAppColors provides appColors,
            LocalAppTypography provides typography,
            content = content,
        )
    }
}
