/*
 * Holds a left and a right ValueDto, and Moshi requires both when parsing.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.ValueDto
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CluObjectValueDoubleDto(
        val valueLeft: ValueDto,
        val valueRight: ValueDto
)
