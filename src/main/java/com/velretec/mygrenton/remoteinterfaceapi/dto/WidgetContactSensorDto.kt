/*
 * Contact-sensor widget holding optional label and icon overrides, on and off indication strings,
 * a reverseState flag and a sensor object read from the JSON key "object", with every field null
 * by default and the type set to CONTACT_SENSOR.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto.CluObjectContactorSensorDto
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.widget4.WidgetModel
import app.widget4.WidgetType2

@JsonClass(generateAdapter = true)
public data class WidgetContactSensorDto(
override val label: String? = null,
override val icon: String? = null,
    val onIndication: String? = null,
    val offIndication: String? = null,
    val reverseState: Boolean? = null,
    @Json(name = "object")
    val cluObjectDto: CluObjectContactorSensorDto? = null,
    override val id: String? = null
) : WidgetModel(
    type = WidgetType2.CONTACT_SENSOR
)
