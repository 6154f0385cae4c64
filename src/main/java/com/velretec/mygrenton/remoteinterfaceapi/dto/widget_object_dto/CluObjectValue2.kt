package com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.ValueDto
import com.squareup.moshi.JsonClass

/**
 * The controller object behind a value tile: the one value it shows.
 */
@JsonClass(generateAdapter = true)
data class CluObjectValue2(
    val value: ValueDto,
)
