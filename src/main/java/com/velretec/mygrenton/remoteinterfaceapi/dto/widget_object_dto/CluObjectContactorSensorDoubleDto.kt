/*
 * Optional display settings (label, icon, on and off indications, a reverse-state flag) plus the
 * sensor object, all defaulting to null.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CluObjectContactorSensorDoubleDto(
    val label: String? = null,
    val icon: String? = null,
    val onIndication: String? = null,
    val offIndication: String? = null,
    val reverseState: Boolean? = null,
    @Json(name = "object")
    val cluObjectDto: CluObjectContactorSensorDto? = null,
)
