/*
 * Holds six object-data slots for a button widget; each starts as null, so a reader must handle
 * slots that were never set.
 */
package widget

import app.model.CluObjectData
import app.model.Widget
import app.model.WidgetContent

class SixButtonWidget(widget: Widget) : WidgetContent(widget) {
    var first: CluObjectData? = null
    var second: CluObjectData? = null
    var third: CluObjectData? = null
    var fourth: CluObjectData? = null
    var fifth: CluObjectData? = null
    var sixth: CluObjectData? = null
}
