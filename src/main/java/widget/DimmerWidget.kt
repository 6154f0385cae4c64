/*
 * Holds one dimmer component for a widget; reading it before it is assigned throws.
 */
package widget

import app.model.Widget
import app.model.WidgetContent

class DimmerWidget(widget: Widget) : WidgetContent(widget) {
    lateinit var dimmerComponent: DimmerComponent
}
