/*
 * Holds the display fields of one listed widget item, built either directly or from a Component.
 */
package app.widget

import app.connection.WidgetState
import app.core.toStateView
import app.model.Component
import app.model.ComponentState

/**
 * type is true exactly when the item is built from a Component with a non-null state; the other
 * fields default to null, false or empty text.
 */
open class WidgetItem(open val id: Long, open val text: String = "", val icon: String? = null, val type: Boolean = false, val connectionState: WidgetState? = null,
                      val visible: Boolean = false, val onIndication: String? = null, val offIndication: String? = null, val state: ComponentState? = null) {
    /**
     * Arguments map by position: image fills icon and a null label becomes "No Label".
     */
    constructor(component: Component, visible: Boolean)
            : this(component.id, component.label ?: "No Label",  component.image, component.state != null, component.toStateView(),
                visible, component.onIndication, component.offIndication, component.state)
}
