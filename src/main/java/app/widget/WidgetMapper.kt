package app.widget

import widget.SixButtonWidget

object WidgetMapper {

    /**
     * Copies fields one to one. The id comes from wwc.widget.
     */
    fun toModel(wwc: SixButtonWidget): WidgetData {
        return WidgetData(
            id = wwc.widget,
            first = wwc.first,
            second = wwc.second,
            third = wwc.third,
            fourth = wwc.fourth,
            fifth = wwc.fifth,
            sixth = wwc.sixth,
            size = wwc.size,
        )
    }

}
