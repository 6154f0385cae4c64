package app.widget4

import com.velretec.mygrenton.remoteinterfaceapi.dto.ComponentDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.WidgetBackgroundDto

/**
 * The properties are open for overriding.
 */
abstract class WidgetModel(
    open val type: WidgetType2,
    open val background: WidgetBackgroundDto? = null,
    open val label: String? = null,
    open val icon: String? = null,
    open val iconVisible: Boolean? = null,
    open val components: List<ComponentDto>? = null,
    open val id: String? = null,
) {}
