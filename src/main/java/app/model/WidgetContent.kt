package app.model

open class WidgetContent(widget: Widget) {
    /**
     * Can only be replaced through copy, which returns a new instance.
     */
    var widget: Widget = widget
        private set
    var components: List<Component> = emptyList()
    var cluActions: List<CLUAction> = emptyList()
    var cluObjectData: List<CLUObjectData> = emptyList()
    var cluObjectValue: List<CLUObjectValue> = emptyList()

    /**
     * Lists not passed in are shared by reference with this instance, not copied.
     */
    fun copy(
        widget: Widget = this.widget,
        components: List<Component> = this.components,
        cluActions: List<CLUAction> = this.cluActions,
        cluObjectData: List<CLUObjectData> = this.cluObjectData,
        cluObjectValue: List<CLUObjectValue> = this.cluObjectValue
    ): WidgetContent {
        val content = WidgetContent(widget)
        content.components = components
        content.cluActions = cluActions
        content.cluObjectData = cluObjectData
        content.cluObjectValue = cluObjectValue
        return content
    }
}
