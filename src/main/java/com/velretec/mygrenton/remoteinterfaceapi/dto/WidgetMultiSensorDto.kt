/*
 * Holds a multi-sensor widget's data: background, label, icon and id, plus one optional sensor
 * object per measured quantity, each null by default.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto.CluObjectSensor
import com.squareup.moshi.JsonClass
import app.widget4.WidgetModel
import app.widget4.WidgetType2 as WidgetType

/**
 * Every parameter has a default; labelVisible defaults to true, which applies only when its key is
 * absent from the JSON.
 */
@JsonClass(generateAdapter = true)
data class WidgetMultiSensorDto(
  override val background: WidgetBackgroundDto? = null,
  override val label: String? = null,
  override val icon: String? = null,
  val labelVisible: Boolean? = true,
  val objectTemperature: CluObjectSensor? = null,
  val objectLight: CluObjectSensor? = null,
  val objectHumidity: CluObjectSensor? = null,
  val objectPressure: CluObjectSensor? = null,
  val objectAirCo2: CluObjectSensor? = null,
  val objectAirVoc: CluObjectSensor? = null,
  val objectSound: CluObjectSensor? = null,
  override val id: String? = null,
) : WidgetModel(WidgetType.MULTISENSOR)
