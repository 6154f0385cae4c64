/*
 * Holds a contactor sensor's required value and its optional click action, and is read and written
 * through a Moshi adapter.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.ActionDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.ValueDto
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CluObjectContactorSensorDto(
    val value: ValueDto,
    val clickAction: ActionDto?
)
