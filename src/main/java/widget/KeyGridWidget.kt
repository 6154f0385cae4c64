/*
 * Holds eight nullable slots for a key grid widget, each null until assigned.
 */
package widget

import app.model.CluObjectValue
import app.model.Widget
import app.model.WidgetContent

class KeyGridWidget(widget: Widget) : WidgetContent(widget) {
    /**
     * Slots one to seven all use SensorWidgetData.
     */
    var first: SensorWidgetData? = null
    var second: SensorWidgetData? = null
    var third: SensorWidgetData? = null
    var fourth: SensorWidgetData? = null
    var fifth: SensorWidgetData? = null
    var sixth: SensorWidgetData? = null
    var seventh: SensorWidgetData? = null
    /**
     * Only the eighth slot takes a CluObjectValue instead.
     */
    var eighth: CluObjectValue? = null
}
