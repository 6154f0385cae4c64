/*
 * Describes a dimmer widget as a WidgetModel of type DIMMER_V2 for JSON mapping. min, max and
 * cluObject have no defaults, so callers must always supply them. cluObject comes from the
 * "object" key, and indication defaults to ON_OFF rather than null when it is left out.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto.CluObjectDimmerV2Dto
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.widget4.IndicationDto
import app.widget4.ValueTypeDto as ValueType
import app.widget4.WidgetModel
import app.widget4.WidgetType2

@JsonClass(generateAdapter = true)
data class WidgetDimmerV2Dto(
    override val background: WidgetBackgroundDto? = null,
    override val label: String? = null,
    override val icon: String? = null,
    override val iconVisible: Boolean? = null,
    val min: Float,
    val max: Float,
    val precision: Int? = null,
    val valueType: ValueType? = null,
    val indication: IndicationDto? = IndicationDto.ON_OFF,
    @Json(name = "object")
    val cluObject: CluObjectDimmerV2Dto?,
    override val id: String? = null,
) : WidgetModel(type = WidgetType2.DIMMER_V2)
