package app.widget4

import com.velretec.mygrenton.remoteinterfaceapi.dto.ComponentDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.WidgetBackgroundDto

/**
 * components is private, so subclasses cannot read it; the other properties are open for
 * overriding.
 */
sealed class WidgetModel(
    open val type: WidgetType2,
    open val background: WidgetBackgroundDto? = null,
    open val label: String? = null,
    open val icon: String? = null,
    open val iconVisible: Boolean? = null,
    private val components: List<ComponentDto>? = null,
    open val id: String? = null,
) {}
