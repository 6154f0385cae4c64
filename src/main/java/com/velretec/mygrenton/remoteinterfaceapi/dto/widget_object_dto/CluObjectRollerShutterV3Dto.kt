/*
 * Holds one roller-shutter object as parsed from JSON by Moshi, pairing readable values such as
 * position and lamel position with the actions that change them. Every field is a ValueDto or
 * ActionDto, so this class only carries data and runs no logic.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.ActionDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.ValueDto
import com.squareup.moshi.JsonClass

/**
 * Moshi's generated adapter rejects input that lacks state, position, lamelPosition,
 * setPositionAction or setLamelPositionAction, or gives null for them. Any other field may be
 * missing and then becomes null.
 */
@JsonClass(generateAdapter = true)
data class CluObjectRollerShutterV3Dto(
    val state: ValueDto,
    val up: ValueDto?,
    val down: ValueDto?,
    val loadCurrent: ValueDto?,
    val overcurrent: ValueDto?,
    val voltageType: ValueDto?,
    val position: ValueDto,
    val lamelPosition: ValueDto,
    val lamelMoveTimeout: ValueDto?,
    val distributedLogicGroup: ValueDto?,
    val reversePosition: ValueDto?,
    val blindsUpMaxTime: ValueDto?,
    val blindsDownMaxTime: ValueDto?,
    val mechanicalOffset: ValueDto?,
    val setPositionAction: ActionDto,
    val setLamelPositionAction: ActionDto,
    val calibrationAction: ActionDto?,
    val setBlindsMaxTimeAction: ActionDto?,
    val setLamelMoveTimeoutAction: ActionDto?,
    val moveUpAction: ActionDto?,
    val moveDownAction: ActionDto?,
    val startAction: ActionDto?,
    val stopAction: ActionDto?,
    val holdAction: ActionDto?,
    val holdUpAction: ActionDto?,
    val holdDownAction: ActionDto?,
    val setRollerBlockedAction: ActionDto?,
    val lamelStartAction: ActionDto?,
    val setMechanicalOffsetAction: ActionDto?,
    val setBlindsUpMaxTimeAction: ActionDto?,
    val setBlindsDownMaxTimeAction: ActionDto?
)
