/*
 * Request carrying a SIP number and push token, with platform defaulting to "android".
 */
package com.velretec.mygrenton.model.notification.push.call

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CallPushRequest(
    val sipNumber: String,
    val pushToken: String,
    val platform: String = "android",
)
