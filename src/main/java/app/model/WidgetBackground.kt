/*
 * Pairs a background name with its theme color.
 */
package app.model

data class WidgetBackground(val name: String, val color: ThemeColor)
