/*
 * Icon font description for Moshi: a name plus icons as a string-to-string map.
 */
package com.velretec.mygrenton.icons.assets

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FontIconData(
    val name: String,
    val icons: Map<String, String>,
)
