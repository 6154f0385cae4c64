/*
 * Carries one ValueDto and three ActionDto properties, all required; Moshi reads and writes it
 * through CluObjectDimmerV2DtoJsonAdapter.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.ActionDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.ValueDto
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CluObjectDimmerV2Dto(
    val value: ValueDto,
    val setValueAction: ActionDto,
    val onAction: ActionDto,
    val offAction: ActionDto
)
