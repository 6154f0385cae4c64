/*
 * JSON record addressing a state value by cluId, objectName and index, with optional valueName and
 * a defaulted callType.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import com.squareup.moshi.JsonClass
import app.widget4.StateCallTypeDto

@JsonClass(generateAdapter = true)
data class IdAddressStateDto(
    val valueName: String?,
    val callType: StateCallTypeDto = StateCallTypeDto.ATTRIBUTE,
    val cluId: String,
    val objectName: String,
    val index: String
)
