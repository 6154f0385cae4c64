/*
 * Holds a lock button's enabled flag, on unless given, and an optional label.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LockButtonComponent(
  val enabled: Boolean = true,
  val label: String? = null,
)
