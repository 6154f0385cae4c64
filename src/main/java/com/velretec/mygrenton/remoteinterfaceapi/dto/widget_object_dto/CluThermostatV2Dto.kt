/*
 * Holds one thermostat widget object parsed from JSON, pairing readable ValueDto fields with
 * ActionDto fields that change them. The fourteen fields without defaults are required; the five
 * trailing nullable ones are optional.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.ActionDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.ValueDto
import com.squareup.moshi.JsonClass

/**
 * The Moshi-generated adapter fails if a required field is missing, and leaves an absent optional
 * field null.
 */
@JsonClass(generateAdapter = true)
data class CluThermostatV2Dto(
    val maxTemperature: ValueDto,
    val setMaxTemperatureAction: ActionDto,
    val minTemperature: ValueDto,
    val setMinTemperatureAction: ActionDto,
    val targetTemperature: ValueDto,
    val setTargetTemperatureAction: ActionDto,
    val currentTemperature: ValueDto,
    val setModeAction: ActionDto,
    val mode: ValueDto,
    val controlOutValue: ValueDto,
    val setScheduleDataAction: ActionDto,
    val scheduleData: ValueDto,
    val setStateAction: ActionDto,
    val state: ValueDto,
    val controlDirection: ValueDto? = null,
    val setControlDirection: ActionDto? = null,
    val fanMode: ValueDto? = null,
    val setFanMode: ActionDto? = null,
    val fanControlOutValue: ValueDto? = null
)
