/*
 * Connection details read by Moshi, in which an absent connectionType falls back to LOCAL_ONLY
 * while every other field is required.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import com.squareup.moshi.JsonClass
import app.widget4.CluConnectionTypeDto

@JsonClass(generateAdapter = true)
data class CluDto(
    val id: String,
    val serialNumber: String,
    val name: String,
    val ip: String,
    val port: Int,
    val connectionType: CluConnectionTypeDto = CluConnectionTypeDto.LOCAL_ONLY
)
