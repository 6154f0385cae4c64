/*
 * Holds the title and message of a decrypted push payload; either may be absent, so both are
 * nullable.
 */
package com.velretec.mygrenton.model.notification.push

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DecryptedMessage(
    @Json(name = "title")
    val title: String?,
    @Json(name = "message")
    val message: String?,
)
