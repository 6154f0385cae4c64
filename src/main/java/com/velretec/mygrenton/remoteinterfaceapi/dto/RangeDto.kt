/*
 * Holds a float range for JSON; min falls back to 0 when omitted, and max is required.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RangeDto(val min: Float = 0f, val max: Float)
