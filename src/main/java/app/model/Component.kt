/*
 * Describes one widget component: how it is drawn and which state feeds its value.
 */
package app.model

import app.widget4.WidgetType

/**
 * Only value is mutable; with a null state, no incoming value matches.
 */
data class Component(
    val id: Long,
    val widgetId: Long,
    val rowId: Int,
    val state: ComponentState?,
    val type: WidgetType,
    val label: String?,
    val image: String?,
    val onIndication: String?,
    val offIndication: String?,
    val imageColor: ThemeColor = ThemeColor.BLUE,
    val range: Range?,
    val indication: StateKind = StateKind.ON_OFF,
    val unit: UnitType = UnitType.UNKNOWN,
    var value: String? = null
)
