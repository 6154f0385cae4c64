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

/** Title of a list row or of a dialog's buttons. */
val Typography.largeTitleStyle: TextStyle
    get() = titleMedium

/** Second line of a list row. */
val Typography.descriptionStyle: TextStyle
    get() = bodyMedium

/** Label of a list row with a switch or a swatch. */
val Typography.listItemLabel: TextStyle
    get() = bodyLarge

/** Label above a group of rows. */
val Typography.labelStyle: TextStyle
    get() = titleSmall

/** Heading of a settings section. */
val Typography.sectionTitle: TextStyle
    get() = titleSmall

/** A name shown as a title, e.g. the account's display name. */
val Typography.titleStyle: TextStyle
    get() = titleMedium

/** Text typed into a text field. */
val Typography.textFieldStyle: TextStyle
    get() = bodyLarge

/** Text typed into a dialog's input. */
val Typography.inputStyle: TextStyle
    get() = bodyLarge

/** Body text of a list row. */
val Typography.bodyStyle: TextStyle
    get() = bodyLarge

/** Caption under a list row's text. */
val Typography.captionStyle: TextStyle
    get() = bodySmall
