/*
 * Maps a FiveButtonWidget to ScheduleWidgetData by position: first to fifth become state, value,
 * min, max and schedule, in that order.
 */
package app.schedule3

import widget.FiveButtonWidget

object ScheduleWidgetMapper {
    fun toScheduleWidgetData(wwc: FiveButtonWidget): ScheduleWidgetData {
        return ScheduleWidgetData(
            widget = wwc.widget,
            state = wwc.first,
            value = wwc.second,
            min = wwc.third,
            max = wwc.fourth,
            schedule = wwc.fifth,
            action = wwc.cluActions
        )
    }
}
