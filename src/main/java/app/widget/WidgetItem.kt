package app.widget

import app.connection.WidgetState
import app.core.toStateView
import app.model.Component
import app.model.ComponentState

open class WidgetItem(open val id: Long, open val text: String = "", val actions: String? = null, val type: Boolean = false, val state: WidgetState? = null,
                      val disposables: Boolean = false, val subtitle: String? = null, val image: String? = null, val version: ComponentState? = null) {
    /**
     * Arguments map by position: image fills actions, visible fills disposables, and onIndication
     * and offIndication fill subtitle and image. A null label becomes "No Label".
     */
    constructor(component: Component, visible: Boolean)
            : this(component.id, component.label ?: "No Label",  component.image, component.state != null, component.toStateView(),
                visible, component.onIndication, component.offIndication, component.state)
}
