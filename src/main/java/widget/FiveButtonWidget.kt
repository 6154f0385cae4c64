/*
 * Holds five object-data slots for a button widget; each is nullable and starts as null, so a
 * reader must handle unset slots.
 */
package widget

import app.model.CluObjectData
import app.model.Widget
import app.model.WidgetContent

class FiveButtonWidget(widget: Widget) : WidgetContent(widget) {
    var first: CluObjectData? = null
    var second: CluObjectData? = null
    var third: CluObjectData? = null
    var fourth: CluObjectData? = null
    var fifth: CluObjectData? = null
}
