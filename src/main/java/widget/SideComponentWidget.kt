/*
 * Holds a left and a right value component for one widget; both must be set before they are read.
 */
package widget

import app.model.Widget
import app.model.WidgetContent

class SideComponentWidget(widget: Widget) : WidgetContent(widget) {

    lateinit var componentLeft: ValueComponent
    lateinit var componentRight: ValueComponent
}
