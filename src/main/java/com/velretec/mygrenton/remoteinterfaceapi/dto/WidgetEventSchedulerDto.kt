/*
 * Declares the event scheduler widget model that Moshi maps from JSON, tagged with the
 * EVENT_SCHEDULER widget type through its WidgetModel superclass.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto.CluObjectEventSchedulerDto
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.widget4.WidgetModel
import app.widget4.WidgetType2

/**
 * Every property except cluObjectDto defaults to null, so JSON may omit them; cluObjectDto is read
 * from the key "object".
 */
@JsonClass(generateAdapter = true)
data class WidgetEventSchedulerDto(
    override val background: WidgetBackgroundDto? = null,
    override val label: String? = null,
    override val icon: String? = null,
    override val iconVisible: Boolean? = null,
    val value: ValueDto? = null,
    @Json(name = "object") val cluObjectDto: CluObjectEventSchedulerDto?,
    override val id: String? = null
) : WidgetModel(type = WidgetType2.EVENT_SCHEDULER)
