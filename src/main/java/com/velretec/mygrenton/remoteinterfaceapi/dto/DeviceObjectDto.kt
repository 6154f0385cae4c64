/*
 * Immutable JSON record identifying an object by cluId, objectId and objectType.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceObjectDto(val cluId: String, val objectId: String, val objectType: String)
