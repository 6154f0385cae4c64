package com.velretec.mygrenton.model

import com.velretec.mygrenton.remoteinterfaceapi.dto.MelviVioDto
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * JSON key "interface" maps to myVelretecInterface. Both fields are required.
 */
@JsonClass(generateAdapter = true)
data class MyVelretecInterfaceResponseDto(
    @Json(name = "interface") val myVelretecInterface: MelviVioDto,
    val conversionErrors: Map<String, String>
)
