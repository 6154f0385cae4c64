/*
 * Holds a sensor's threshold, sensitivity and range as optional ValueDto properties, with only the
 * current value required.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.ValueDto
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CluObjectSensor(
    val threshold: ValueDto?,
    val sensitivity: ValueDto?,
    val minValue: ValueDto?,
    val maxValue: ValueDto?,
    val value: ValueDto,
)
