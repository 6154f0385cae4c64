/*
 * Describes a page of widgets for Moshi; a missing isFullscreenWidget or widgets falls back to
 * false or an empty list.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import com.squareup.moshi.JsonClass
import app.widget4.WidgetModel as WidgetDto

@JsonClass(generateAdapter = true)
data class PageDto(
  val name: String?,
  val icon: String?,
  val isFullscreenWidget: Boolean = false,
  val widgets: List<WidgetDto> = listOf()
)
