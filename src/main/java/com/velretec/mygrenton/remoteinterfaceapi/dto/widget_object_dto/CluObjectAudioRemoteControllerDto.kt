/*
 * Holds an audio remote controller object: two displayed values (track title and artist name) and
 * ten actions for init, power, playback, volume and mute. Every field is nullable, and none has a
 * default.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.ActionDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.ValueDto
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CluObjectAudioRemoteControllerDto(
    val trackTitle: ValueDto?,
    val artistName: ValueDto?,
    val initAction: ActionDto?,
    val onAction: ActionDto?,
    val offAction: ActionDto?,
    val previousAction: ActionDto?,
    val pauseAction: ActionDto?,
    val playAction: ActionDto?,
    val nextAction: ActionDto?,
    val volumeDownAction: ActionDto?,
    val volumeUpAction: ActionDto?,
    val muteAction: ActionDto?,
)
