/*
 * Holds one contactor/sensor object for a widget; reading it before it is assigned throws.
 */
package widget

import app.model.Widget
import app.model.WidgetContent

class ValueWidget(widget: Widget) : WidgetContent(widget) {
    lateinit var value: ContactorSensorObject
}
