/*
 * Holds one value component for a widget; reading it before it is assigned throws.
 */
package widget

import app.model.Widget
import app.model.WidgetContent

class ValueComponentWidget(widget: Widget) : WidgetContent(widget) {
    lateinit var value: ValueComponent
}
