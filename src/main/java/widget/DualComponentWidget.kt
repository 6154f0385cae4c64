/*
 * Pairs a left and a right contactor/sensor component with one widget; each is lateinit and must
 * be set before it is read.
 */
package widget

import app.model.Widget
import app.model.WidgetContent

class DualComponentWidget(widget: Widget) : WidgetContent(widget) {
    lateinit var componentLeft: ContactorSensorComponent
    lateinit var componentRight: ContactorSensorComponent
}
