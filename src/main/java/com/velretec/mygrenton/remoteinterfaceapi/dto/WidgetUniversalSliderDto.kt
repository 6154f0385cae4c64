/*
 * A slider widget model, typed as SLIDER, that describes a range and how its value is displayed.
 * min and max have no defaults and are non-null, so they must always be supplied. indication
 * defaults to ON_OFF rather than null, and cluObject is read from the "object" key.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import app.widget4.IndicationDto
import app.widget4.UnitDto
import app.widget4.ValueTypeDto
import app.widget4.WidgetModel
import app.widget4.WidgetType2
import com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto.CluObjectUniSliderDto
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WidgetUniversalSliderDto(
    override val background: WidgetBackgroundDto? = null,
    override val label: String? = null,
    override val icon: String? = null,
    override val iconVisible: Boolean? = null,
    val min: Float,
    val max: Float,
    val precision: Int? = null,
    val valueType: ValueTypeDto? = null,
    val unit: UnitDto? = null,
    val indication: IndicationDto? = IndicationDto.ON_OFF,
    @Json(name = "object") val cluObject: CluObjectUniSliderDto?,
    override val id: String? = null
) : WidgetModel(type = WidgetType2.SLIDER)
