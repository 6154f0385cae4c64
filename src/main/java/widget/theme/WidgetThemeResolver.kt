/*
 * Derives a widget's display colors from its background color: that color's resource id selects a
 * theme, and the primary and primary-background attributes are resolved from it.
 */
package widget.theme

import com.velretec.mygrenton.R

import app.model.WidgetContent

import app.resources.ResourcesRepository

fun ResourcesRepository.resolveWidgetTheme(
    wwc: WidgetContent
): ResolvedWidgetTheme {
    val background = wwc.widget.background
    val imageColor = background?.color
    val themedContextWrapper =
        imageColor?.resId?.let { getTheme(it) }
    val colorName = imageColor?.name ?: ""
    // Both colors stay null when there is no background color or resource id.
    val widgetColor = themedContextWrapper?.let { resolveColor(R.attr.colorPrimary, it) }
    val widgetBackgroundColor =
        themedContextWrapper
            ?.let { resolveColor(R.attr.colorPrimaryBackground, it) }

    return ResolvedWidgetTheme(
        colorName = colorName,
        widgetColor = widgetColor,
        widgetBackgroundColor = widgetBackgroundColor,
    )
}
