/*
 * Holds the slots of an extended remote widget: six action slots followed by nine object-data
 * slots, all nullable and null until assigned.
 */
package widget

import app.model.CluObjectData
import app.model.Widget
import app.model.WidgetAction
import app.model.WidgetContent

class ExtendedRemoteWidget(widget: Widget) : WidgetContent(widget) {

    /**
     * Slots one to six hold WidgetAction values, and a null slot means none was assigned.
     */
    var first: WidgetAction? = null
    var second: WidgetAction? = null
    var third: WidgetAction? = null
    var fourth: WidgetAction? = null
    var fifth: WidgetAction? = null
    var sixth: WidgetAction? = null

    /**
     * From slot seven to slot fifteen the type changes to CluObjectData, while the numbering
     * carries on.
     */
    var seventh: CluObjectData? = null
    var eighth: CluObjectData? = null
    var ninth: CluObjectData? = null
    var tenth: CluObjectData? = null
    var eleventh: CluObjectData? = null
    var twelfth: CluObjectData? = null
    var thirteenth: CluObjectData? = null
    var fourteenth: CluObjectData? = null
    var fifteenth: CluObjectData? = null
}
