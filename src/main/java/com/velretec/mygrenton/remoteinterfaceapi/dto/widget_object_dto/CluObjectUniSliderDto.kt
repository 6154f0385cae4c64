/*
 * Describes a slider widget object with a required value and set-value action, plus a click action
 * that defaults to null.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.ActionDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.ValueDto
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CluObjectUniSliderDto(
    val value: ValueDto,
    val setValueAction: ActionDto,
    val clickAction: ActionDto? = null
)
