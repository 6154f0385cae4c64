/*
 * Holds three optional strings and two lock-button components for a text-and-icon widget.
 */
package widget

import app.model.Widget
import app.model.WidgetContent

class TextIconWidget(widget: Widget) : WidgetContent(widget) {
    /**
     * The strings may stay null, but both components are lateinit and throw if read before they
     * are set.
     */
    var text: String? = null
    var caption: String? = null
    var hint: String? = null

    //first component
    lateinit var icon: LockButtonComponent

    //second component
    lateinit var secondaryIcon: LockButtonComponent
}
