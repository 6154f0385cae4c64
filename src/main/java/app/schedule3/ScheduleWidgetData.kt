/*
 * Holds one schedule widget with five optional CLU object slots and its action list; only the
 * widget and the actions are public.
 */
package app.schedule3

import app.model.CluObjectData
import app.model.Widget
import app.model.WidgetAction

data class ScheduleWidgetData(
    val widget: Widget,
    private val state: CluObjectData?,
    private val value: CluObjectData?,
    private val min: CluObjectData?,
    private val max: CluObjectData?,
    private val schedule: CluObjectData?,
    val action: List<WidgetAction>
)
