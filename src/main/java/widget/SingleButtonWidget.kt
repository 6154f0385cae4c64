/*
 * Holds one nullable object-data slot for a single-button widget, null until it is set.
 */
package widget

import app.model.CluObjectData
import app.model.Widget
import app.model.WidgetContent

class SingleButtonWidget(widget: Widget) : WidgetContent(widget) {
    var button: CluObjectData? = null
}
