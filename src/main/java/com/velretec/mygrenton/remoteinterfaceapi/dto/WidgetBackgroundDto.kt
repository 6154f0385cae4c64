/*
 * Widget background that pairs a required name with a required Theme color.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import com.squareup.moshi.JsonClass
import app.widget4.Theme

@JsonClass(generateAdapter = true)
public data class WidgetBackgroundDto(
    val name: String,
    val color: Theme
)
