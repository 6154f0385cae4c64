/*
 * Bundles a schedule widget's label, type and icon with its ValueDto readings and ActionDto
 * commands; all thirteen parameters are required and non-null.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import com.squareup.moshi.JsonClass
import app.widget4.WidgetType

@JsonClass(generateAdapter = true)
class ScheduleDto(
  val label: String,
  val type: WidgetType,
  val icon: String,
  val schedule: ValueDto,
  val min: ValueDto,
  val max: ValueDto,
  val state: ValueDto,
  val value: ValueDto,
  val setSchedule: ActionDto,
  val setMax: ActionDto,
  val setMin: ActionDto,
  val start: ActionDto,
  val stop: ActionDto
)
