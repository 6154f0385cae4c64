/*
 * Action payload for Moshi in which cluId, callType, event and objectName must be present and
 * non-null. The other eight string fields may be absent or null.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import com.squareup.moshi.JsonClass
import dtotypes.ActionCallTypeDto
import dtotypes.EventDto

@JsonClass(generateAdapter = true)
data class ActionDto(
    val actionName: String?,
    val cluId: String,
    val callType: ActionCallTypeDto,
    val event: EventDto,
    val objectName: String,
    val index: String?,
    val value: String?,
    val methodId: String?,
    val paramId: String?,
    val paramType: String?,
    val objectId: String?,
    val featureId: String?
)
