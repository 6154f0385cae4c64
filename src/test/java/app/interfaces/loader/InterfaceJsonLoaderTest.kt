/*
 * Parses a small interface JSON through InterfaceJsonLoader. It checks the theme, the widget and
 * component types, the action enums and the controller port after conversion. A tile of an unknown
 * type is dropped from the page and reported on the EventBus instead.
 */
package app.interfaces.loader

import app.widget4.Theme
import app.widget4.WidgetType
import app.widget4.WidgetType2
import com.velretec.mygrenton.remoteinterfaceapi.dto.WidgetGenericDto
import dtotypes.ActionCallTypeDto
import dtotypes.EventDto
import events.EventBus
import events.RxEvent
import org.junit.Assert.assertEquals
import org.junit.Test

class InterfaceJsonLoaderTest {
    /**
     * One page with three widgets: a lamp with one bistable button, a tile of an unknown type, and
     * a scene.
     */
    private val json = """
        {"interface": {
          "id": "ui-1", "version": 3, "encryption": {"key": "a2V5", "iv": "aXY="}, "name": "Home",
          "theme": "orange",
          "pages": [{"name": "Living room", "icon": "sofa", "widgets": [
            {"type": "ON_OFF", "label": "Lamp", "components": [{"type": "BUTTON_BISTABLE", "rowId": 0,
              "label": "Lamp", "image": "bulb",
              "state": {"cluId": "CLU1", "objectName": "DOU0001", "index": "0"},
              "actions": [{"cluId": "CLU1", "callType": "METHOD", "event": "CLICK",
                "objectName": "DOU0001", "index": "2"}]}]},
            {"type": "NO_SUCH_TILE", "label": "?"},
            {"type": "SCENE", "label": "Evening"}]}],
          "clus": [{"id": "CLU1", "serialNumber": "123", "name": "Controller", "ip": "127.0.0.1", "port": 1234}]
        },
        "conversionErrors": {}}
    """.trimIndent()

    @Test
    fun interfaceFileIsReadThroughTheDtoAdaptersAndConverters() {
        // Subscribed before parsing, so an event the parse sends is recorded.
        val unknown = EventBus.eventsOfType(RxEvent.UnknownWidget::class.java).test()

        val ui = InterfaceJsonLoader().parseInterfaceResponse(json).myVelretecInterface

        assertEquals(Theme.ORANGE, ui.theme)
        val widgets = ui.pages.single().widgets
        // The unknown tile is left out and the other two keep their order.
        assertEquals(listOf(WidgetType2.ON_OFF, WidgetType2.SCENE), widgets.map { it.type })
        val lamp = widgets[0] as WidgetGenericDto
        val component = lamp.components!!.single()
        assertEquals(WidgetType.BUTTON_BISTABLE, component.type)
        assertEquals(ActionCallTypeDto.METHOD, component.actions.single().callType)
        assertEquals(EventDto.CLICK, component.actions.single().event)
        assertEquals(1234, ui.clus.single().port)
        // assertValue passes only if exactly one event came, naming the unknown type as written.
        unknown.assertValue(RxEvent.UnknownWidget("NO_SUCH_TILE"))
    }
}
