/*
 * Models a version-3 roller shutter widget for Moshi: the shared WidgetModel fields plus the
 * shutter's CLU object under the JSON key "object", with the type fixed to ROLLER_SHUTTER_V3.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import app.widget4.WidgetModel
import app.widget4.WidgetType2 as WidgetType
import com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto.CluObjectRollerShutterV3Dto
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every field except cluObject defaults to null; cluObject has no default and must be passed,
 * though the adapter passes null when the key is missing.
 */
@JsonClass(generateAdapter = true)
data class WidgetRollerShutter3Dto(
    override val background: WidgetBackgroundDto? = null,
    override val label                             : String? = null,
    override val icon                              : String? = null,
    override val iconVisible                       : Boolean? = null,
    @Json(name = "object") val cluObject                  : CluObjectRollerShutterV3Dto?,
    override val id: String? = null
)  : WidgetModel(type = WidgetType.ROLLER_SHUTTER_V3)
