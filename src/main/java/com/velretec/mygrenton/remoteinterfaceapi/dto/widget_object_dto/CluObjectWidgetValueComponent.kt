/*
 * Bundles an optional label, icon, unit, value type, precision and a CluObjectValue2 read from the
 * JSON key object, each defaulting to null.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import app.widget4.UnitDto
import app.widget4.ValueTypeDto as ValueTypeDTO

@JsonClass(generateAdapter = true)
data class CluObjectWidgetValueComponent(
    val label: String? = null,
    val icon: String? = null,
    val unit: UnitDto? = null,
    val valueType: ValueTypeDTO? = null,
    val precision: Int? = null,
    @Json(name = "object")
    val cluObject: CluObjectValue2? = null
)
