/*
 * Top-level statistics response: the bucket labels plus the series, read from the JSON key
 * measurements.
 */
package com.velretec.mygrenton.model.statistics.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StatisticsResponse(
    val buckets: List<String>,
    @Json(name = "measurements") val statisticsObjects: List<StatisticsObjectDto>
)
