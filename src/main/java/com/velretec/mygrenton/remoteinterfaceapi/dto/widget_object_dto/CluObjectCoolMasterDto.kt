/*
 * Holds one CoolMaster object's readings as ValueDto fields and the operations it accepts as
 * ActionDto fields, all read from JSON by Moshi; the fields do not depend on each other, and the
 * class keeps no state of its own.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.ActionDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.ValueDto
import com.squareup.moshi.JsonClass

/**
 * Moshi generates this adapter at build time, and decoding fails with JsonDataException if any
 * non-null field, such as status or turnOnAction, is missing or null, while the nullable fields
 * accept null.
 */
@JsonClass(generateAdapter = true)
data class CluObjectCoolMasterDto(
    val coolMasterID : ValueDto?,
    val uids : ValueDto?,
    val supportedModes: ValueDto,
    val supportedFanSpeeds: ValueDto,
    val supportedLouverPositions : ValueDto,
    val state: ValueDto,
    val mode : ValueDto,
    val targetTemp: ValueDto,
    val fanSpeed: ValueDto,
    val louverPosition : ValueDto,
    val ambientTemp : ValueDto,
    val failureCode : ValueDto?,
    val status : ValueDto,
    val setCoolMasterIDAction : ActionDto?,
    val setUIDsAction : ActionDto?,
    val setSupportedModes: ActionDto?,
    val setSupportedFanSpeeds: ActionDto?,
    val setSupportedLouverPositions : ActionDto?,
    val setStateAction: ActionDto?,
    val setModeAction : ActionDto,
    val setTargetTempAction : ActionDto,
    val setFanSpeedAction : ActionDto,
    val setLouverPosition: ActionDto,
    val turnOnAction : ActionDto,
    val turnOffAction : ActionDto,
    val switchModeAction : ActionDto?
)
