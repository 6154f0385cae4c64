/*
 * Models a text widget with the TEXT type: the shared WidgetModel fields plus a ValueDto for its
 * text; every parameter defaults to null, so any subset of keys parses.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import app.widget4.WidgetModel
import app.widget4.WidgetType2 as WidgetType
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WidgetTextDto(
    override val background: WidgetBackgroundDto? = null,
    override val label     : String? = null,
    override val icon      : String? = null,
    override val iconVisible: Boolean? = null,
    val text                    : ValueDto? = null,
    override val id: String? = null,
) : WidgetModel(type = WidgetType.TEXT)
