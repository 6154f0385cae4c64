/*
 * Holds one thermostat component for a widget; reading it before it is assigned throws.
 */
package widget

import app.model.Widget
import app.model.WidgetContent

class ThermostatWidget(widget: Widget) : WidgetContent(widget) {
    lateinit var thermostatComponent: ThermostatComponent
}
