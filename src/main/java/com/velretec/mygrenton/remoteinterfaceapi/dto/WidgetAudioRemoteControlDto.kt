/*
 * Describes an audio remote control widget whose properties, including the controller object read
 * from the JSON key "object", all default to null when missing, and passes AUDIO_REMOTE_CONTROL to
 * WidgetModel.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import app.widget4.WidgetModel
import app.widget4.WidgetType2 as WidgetType
import com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto.CluObjectAudioRemoteControllerDto
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WidgetAudioRemoteControlDto(
    override val background: WidgetBackgroundDto? = null,
    override val label: String? = null,
    override val icon: String? = null,
    @Json(name = "object") val cluObjectDto: CluObjectAudioRemoteControllerDto? = null,
    override val id: String? = null,
) : WidgetModel(WidgetType.AUDIO_REMOTE_CONTROL)
