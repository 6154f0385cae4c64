/*
 * Double contact-sensor widget with optional left and right component objects and an id, each null
 * by default, that fixes the WidgetModel type to CONTACT_SENSOR_DOUBLE.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto.CluObjectContactorSensorDoubleDto
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.widget4.WidgetModel
import app.widget4.WidgetType2

@JsonClass(generateAdapter = true)
public data class WidgetContactSensorDoubleDto(
    @Json(name = "componentLeft")
    val componentLeft: CluObjectContactorSensorDoubleDto? = null,
    @Json(name = "componentRight")
    val componentRight: CluObjectContactorSensorDoubleDto? = null,
    override val id: String? = null
) : WidgetModel(
    type = WidgetType2.CONTACT_SENSOR_DOUBLE
)
