/*
 * Reads and writes a StatisticsResponse as a JSON object through Moshi, using list adapters for
 * the bucket labels and for the series. Each series is handed on to the adapter Moshi finds for
 * StatisticsObjectDto. Both keys are required; the property statisticsObjects maps to the JSON key
 * measurements in both directions.
 */
package com.velretec.mygrenton.model.statistics.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class StatisticsResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<StatisticsResponse>() {
  /**
   * The JSON name measurements, not the property name, must be listed here, or selectName would
   * treat that key as unknown.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("buckets", "measurements")
  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "buckets")
  /**
   * The last argument is the property name, while the JSON name measurements appears only in
   * options and in toJson.
   */
  private val listOfStatisticsObjectDtoAdapter: JsonAdapter<List<StatisticsObjectDto>> =
      moshi.adapter<List<StatisticsObjectDto>>(Types.newParameterizedType(List::class.java,
      StatisticsObjectDto::class.java), emptySet(), "statisticsObjects")

  override fun fromJson(reader: JsonReader): StatisticsResponse {
    var buckets: List<String>? = null
    var statisticsObjects: List<StatisticsObjectDto>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> buckets = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("buckets",
            "buckets", reader)
        // Error messages carry both the property name and the JSON name, so a null measurements
        // points back to statisticsObjects.
        1 -> statisticsObjects = listOfStatisticsObjectDtoAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("statisticsObjects", "measurements", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An empty list is accepted; only an absent or null key fails.
    return StatisticsResponse(
        buckets = buckets ?: throw Util.missingProperty("buckets", "buckets", reader),
        statisticsObjects = statisticsObjects ?: throw Util.missingProperty("statisticsObjects",
            "measurements", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: StatisticsResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("buckets")
    listOfStringAdapter.toJson(writer, value_.buckets)
    // Written under the JSON name so output reads back through the same options table.
    writer.name("measurements")
    listOfStatisticsObjectDtoAdapter.toJson(writer, value_.statisticsObjects)
    writer.endObject()
  }

  /**
   * Capacity 40 is the exact label length: 21 for the prefix, 18 for the class name and 1 for the
   * closing bracket.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("StatisticsResponse").append(')') }
}
