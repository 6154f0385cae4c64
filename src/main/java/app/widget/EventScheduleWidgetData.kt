/*
 * Immutable bundle of one event-schedule widget, its optional state and rule objects, and its
 * actions.
 */
package app.widget

import app.model.CluObjectData
import app.model.Widget
import app.model.WidgetAction

data class EventScheduleWidgetData(
    val widget: Widget,
    val state: CluObjectData?,
    val ruleList: CluObjectData?,
    val currentRule: CluObjectData?,
    val nextRule: CluObjectData?,
    val ruleCount: CluObjectData?,
    val ruleSpace: CluObjectData?,
    val action: List<WidgetAction>
)
