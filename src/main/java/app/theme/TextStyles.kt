package app.theme

import androidx.compose.material3.Typography
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

/** The typography that [AppTheme] provides. */
val LocalAppTypography = staticCompositionLocalOf { Typography() }

/** Title of a card button, e.g. on the welcome screen. */
val Typography.cardTitle: TextStyle
    get() = titleMedium.copy(fontWeight = FontWeight.Medium)

/** Title in the top bar. */
val Typography.topBarTitle: TextStyle
    get() = titleLarge

/** Label of a text button in a bar. */
val Typography.buttonText: TextStyle
    get() = labelLarge

/** Heading of a screen section or a dialog, e.g. under the welcome picture. */
val Typography.smallCaptionStyle: TextStyle
    get() = titleLarge
