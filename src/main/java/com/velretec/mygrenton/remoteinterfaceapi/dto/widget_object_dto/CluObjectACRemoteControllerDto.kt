/*
 * Holds one air-conditioner controller object for JSON mapping with Moshi. Six values
 * (coolMasterID, uids, state, mode, targetTemp, fanSpeed) are non-null. The supported modes, the
 * limits, the option lists and all five actions may be null.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.ActionDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.ValueDto
import com.squareup.moshi.JsonClass

/**
 * generateAdapter = true makes Moshi use CluObjectACRemoteControllerDtoJsonAdapter from this
 * package instead of reading the constructor by reflection.
 */
@JsonClass(generateAdapter = true)
data class CluObjectACRemoteControllerDto(
    val coolMasterID: ValueDto,
    val uids: ValueDto,
    val state: ValueDto,
    val mode: ValueDto,
    val supportedMode: ValueDto?,
    val targetTemp: ValueDto,
    val fanSpeed: ValueDto,
    val setStateAction: ActionDto?,
    val setTemperatureAction: ActionDto?,
    val setWorkTypeAction: ActionDto?,
    val setSpeedAction: ActionDto?,
    val setRotationAction: ActionDto?,
    val minTemperature: ValueDto?,
    val maxTemperature: ValueDto?,
    val temperatureStep: ValueDto?,
    val workMode: ValueDto?,
    val rotation: ValueDto?,
    val workModeOptions: ValueDto?,
    val speedOptions: ValueDto?,
    val rotationOptions: ValueDto?,
)
