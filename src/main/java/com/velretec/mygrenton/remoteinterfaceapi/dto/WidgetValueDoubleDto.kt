/*
 * A widget model of type VALUE_DOUBLE that Moshi can serialise, holding optional left and right
 * value components and an id, all defaulting to null.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto.CluObjectWidgetValueComponent
import com.squareup.moshi.JsonClass
import app.widget4.WidgetModel
import app.widget4.WidgetType2

@JsonClass(generateAdapter = true)
data class WidgetValueDoubleDto(
    val componentLeft: CluObjectWidgetValueComponent? = null,
    val componentRight: CluObjectWidgetValueComponent? = null,
    override val id: String? = null,
): WidgetModel(
    type = WidgetType2.VALUE_DOUBLE,
)
