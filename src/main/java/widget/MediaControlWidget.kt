/*
 * Holds two nullable object-data slots and the key codes for a media control widget.
 */
package widget

import app.model.CluObjectData
import app.model.Widget
import app.model.WidgetContent

class MediaControlWidget(widget: Widget) : WidgetContent(widget) {
    var primary: CluObjectData? = null
    var secondary: CluObjectData? = null

    /**
     * Each key carries a fixed id from 0 to 9 that equals its position in the list, so reordering
     * or editing entries changes the id of a key.
     */
    enum class MediaKey(val id: Int){
        INIT(0),
        ON(1),
        OFF(2),
        PREVIOUS(3),
        PAUSE(4),
        PLAY(5),
        NEXT(6),
        VOL_DOWN(7),//–
        VOL_UP(8),//+
        MUTE(9)
    }
}
