/*
 * A TV remote control widget model in which every property is nullable and defaults to null, so a
 * JSON object with any subset of these keys can be decoded; the remote controller data is read
 * from the "object" key.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import app.widget4.WidgetModel
import app.widget4.WidgetType2
import com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto.CluObjectTvRemoteControllerDto
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WidgetTvRemoteControlDto(
    override val background: WidgetBackgroundDto? = null,
    override val label: String? = null,
    override val icon: String? = null,
    val vodLabel: String? = null,
    @Json(name = "object") val cluObjectDto: CluObjectTvRemoteControllerDto? = null,
    override val id: String? = null,
) : WidgetModel(type = WidgetType2.TV_REMOTE_CONTROL)
