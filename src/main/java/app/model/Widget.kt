/*
 * Describes a widget on a page with its look, lock flags, visibility and favourite position.
 */
package app.model

import app.widget4.WidgetType2

/**
 * Label, icon and externalId default to empty strings yet may also be null.
 */
data class Widget(
    val id: Long,
    val pageId: Long,
    val number: Int,
    val type: WidgetType2,
    val background: WidgetBackground?,
    val isFavourite: Boolean = false,
    val label: String? = "",
    val icon: String? = "",
    val iconVisible: Boolean = true,
    val isLocked: Boolean = false,
    val isLockedLeft: Boolean = false,
    val isLockedRight: Boolean = false,
    val externalId: String? = "",
    val isVisible: Boolean = true,
    val favouriteNumber: Int = 0,
    val definedByUser: Boolean = false
)
