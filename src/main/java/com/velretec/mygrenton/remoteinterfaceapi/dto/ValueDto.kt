/*
 * Describes a value source by cluId, objectName and index, with optional objectId and featureId;
 * callType defaults to ATTRIBUTE.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import app.widget4.StateCallTypeDto
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ValueDto(
    val callType: StateCallTypeDto = StateCallTypeDto.ATTRIBUTE,
    val cluId: String,
    val objectName: String,
    val index: String,
    val objectId: String?,
    val featureId: String?,
)
