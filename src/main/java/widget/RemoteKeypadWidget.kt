/*
 * Defines the keys of a remote keypad widget, with each key tied to a fixed integer id.
 */
package widget

import app.model.Widget
import app.model.WidgetContent

class RemoteKeypadWidget(widget: Widget) : WidgetContent(widget) {

    /**
     * Ids run from 0 to 20 with no gaps and equal each entry's ordinal; here OFF is 1 and ON is 2,
     * the reverse of MediaKey.
     */
    enum class RemoteKey(val id: Int){
        INIT(0),
        OFF(1),
        ON(2),
        UP(3),
        DOWN(4),
        LEFT(5),
        RIGHT(6),
        OK(7),
        MUTE(8),
        GUID(9),
        VOLUME_UP(10),
        VOLUME_DOWN(11),
        BACK(12),
        MENU(13),
        VOD(14),
        NEXT(15),
        PREVIOUS(16),
        FAST_R(17),
        PAUSE(18),
        PLAY(19),
        FAST_F(20)
    }
}
