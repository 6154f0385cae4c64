/*
 * Describes a cool master widget as a WidgetModel of type COOL_MASTER for JSON mapping. The CLU
 * object comes from the "object" key, and only the two temperature limits lack defaults, so
 * callers must always pass them.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto.CluObjectCoolMasterDto
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.widget4.WidgetModel
import app.widget4.WidgetType2

@JsonClass(generateAdapter = true)
data class WidgetCoolMasterDto(
    override val background: WidgetBackgroundDto? = null,
    override val label: String? = null,
    override val icon: String? = null,
    val minTargetTemp: Float?,
    val maxTargetTemp: Float?,
    @Json(name = "object")
    val cluObjectDto: CluObjectCoolMasterDto? = null,
    override val id: String? = null,
) : WidgetModel(type = WidgetType2.COOL_MASTER)
