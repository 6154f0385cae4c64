/*
 * Holds one slider component for a widget; reading it before it is assigned throws.
 */
package widget

import app.model.Widget
import app.model.WidgetContent

class SliderWidget(widget: Widget) : WidgetContent(widget) {
    lateinit var sliderComponent: SliderComponent
}
