/*
 * Moshi @FromJson hooks that turn JSON strings into statistics enums by matching each entry's
 * string field.
 */
package com.velretec.mygrenton.model.statistics.api

import app.statistics.StatisticsObject
import com.squareup.moshi.FromJson

internal object Converter {
    @FromJson
    fun toCategory(string: String): StatisticsObject.StatisticsCategory =
        StatisticsObject.StatisticsCategory.entries.first { it.string == string }

    @FromJson
    fun toType(string: String): StatisticsObject.StatisticsType =
        StatisticsObject.StatisticsType.entries.first { it.string == string }
}
