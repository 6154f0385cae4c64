/*
 * Immutable JSON record carrying a key and iv pair as strings.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EncryptionDto(val key: String, val iv: String)
