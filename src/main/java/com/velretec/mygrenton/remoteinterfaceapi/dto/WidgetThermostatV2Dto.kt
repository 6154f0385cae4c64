/*
 * Models a version-2 thermostat widget with the THERMOSTAT_V2 type, holding label, icon and id, a
 * fan speed count from the key "no_of_fan_speeds", and a thermostat CLU object from the key
 * "object".
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import app.widget4.WidgetModel
import app.widget4.WidgetType2 as WidgetType
import com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto.CluThermostatV2Dto
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * noOfFanSpeeds is the only non-null field without a default, so every instance must be given a
 * Float for it.
 */
@JsonClass(generateAdapter = true)
data class WidgetThermostatV2Dto(
    override val label     : String? = null,
    override val icon      : String? = null,
                        override val id        : String? = null,
    @Json(name = "no_of_fan_speeds") val noOfFanSpeeds          : Float,
    @Json(name = "object") val component                : CluThermostatV2Dto? = null
) : WidgetModel(type = WidgetType.THERMOSTAT_V2)
