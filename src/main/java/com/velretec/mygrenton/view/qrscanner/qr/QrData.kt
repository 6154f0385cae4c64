/*
 * Immutable pair of hash and baseUrl strings, serialized to JSON by Moshi.
 */
package com.velretec.mygrenton.view.qrscanner.qr

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QrData(
    val hash: String,
    val baseUrl: String
)
