/*
 * Holds a value widget's settings, each nullable and defaulting to null, and passes
 * WidgetType2.VALUE_V2 to WidgetModel; @JsonClass marks it for Moshi, which finds its adapter by
 * name.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import app.widget4.UnitDto
import app.widget4.ValueTypeDto
import app.widget4.WidgetModel
import app.widget4.WidgetType2
import com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto.CluObjectValue2
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WidgetValue2Dto
  constructor(
    override val background: WidgetBackgroundDto? = null,
    override val label: String? = null,
    override val icon: String? = null,
    override val iconVisible: Boolean? = null,
    val unit: UnitDto? = null,
    val valueType: ValueTypeDto? = null,
    val precision: Int? = null,
    @Json(name = "object")
    val cluObject: CluObjectValue2? = null,
    override val id: String? = null,
  ) : WidgetModel(WidgetType2.VALUE_V2)
