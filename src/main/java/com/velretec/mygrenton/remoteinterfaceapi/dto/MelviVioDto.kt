/*
 * Top-level JSON record holding id, version, encryption settings, pages, clus and push
 * notification objects; icon, theme and pushNotifications take defaults when omitted.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import com.squareup.moshi.JsonClass
import app.widget4.Theme

@JsonClass(generateAdapter = true)
data class MelviVioDto(
    val id: String,
    val version: Int,
    val encryption: EncryptionDto,
    val name: String,
    val icon: String = "home_1",
    val theme: Theme = Theme.VELRETEC,
    val pages: List<PageDto>,
    val clus: List<CluDto>,
    val pushNotifications: List<DeviceObjectDto> = emptyList(),
)
