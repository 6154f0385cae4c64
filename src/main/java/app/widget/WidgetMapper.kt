package app.widget

import widget.SixButtonWidget

object WidgetMapper {

    /**
     * Copies the row's slots in the order the writer stores them. The widget comes from wwc.widget.
     */
    internal fun toModel(wwc: SixButtonWidget): EventScheduleWidgetData {
        return EventScheduleWidgetData(
            widget = wwc.widget,
            state = wwc.first,
            ruleSpace = wwc.second,
            currentRule = wwc.third,
            nextRule = wwc.fourth,
            ruleCount = wwc.fifth,
            ruleList = wwc.sixth,
            action = wwc.cluActions,
        )
    }

}
