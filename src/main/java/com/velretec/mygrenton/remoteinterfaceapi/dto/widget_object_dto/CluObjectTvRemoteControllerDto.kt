/*
 * Holds one optional ActionDto per TV remote button, plus init, on and off actions. Every property
 * is nullable with no default, so a button the JSON does not mention ends up null.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.ActionDto
import com.squareup.moshi.JsonClass

/**
 * With generateAdapter set, Moshi looks up the adapter class named after this type,
 * CluObjectTvRemoteControllerDtoJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class CluObjectTvRemoteControllerDto(
    val initAction: ActionDto?,
    val offAction: ActionDto?,
    val onAction: ActionDto?,
    val upAction: ActionDto?,
    val downAction: ActionDto?,
    val leftAction: ActionDto?,
    val rightAction: ActionDto?,
    val okAction: ActionDto?,
    val muteAction: ActionDto?,
    val guideAction: ActionDto?,
    val volumeUpAction: ActionDto?,
    val volumeDownAction: ActionDto?,
    val backAction: ActionDto?,
    val menuAction: ActionDto?,
    val vodAction: ActionDto?,
    val nextChannelAction: ActionDto?,
    val previousChannelAction: ActionDto?,
    val fastRewindAction: ActionDto?,
    val pauseAction: ActionDto?,
    val playAction: ActionDto?,
    val fastForwardAction: ActionDto?,
)
