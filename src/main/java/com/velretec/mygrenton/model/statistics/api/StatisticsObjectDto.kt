/*
 * Holds one statistics series as parsed from JSON; type and category arrive as enums, and values
 * is null when the key is absent.
 */
package com.velretec.mygrenton.model.statistics.api

import app.statistics.StatisticsObject
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StatisticsObjectDto(
    val objectName: String,
    val friendlyName: String,
    val type: StatisticsObject.StatisticsType,
    val category: StatisticsObject.StatisticsCategory,
    val values: List<Value>?,
) {

    /**
     * Pairs a bucket label with its measured value.
     */
    @JsonClass(generateAdapter = true)
    data class Value(
        val bucket: String,
        val value: Float,
    )
}
