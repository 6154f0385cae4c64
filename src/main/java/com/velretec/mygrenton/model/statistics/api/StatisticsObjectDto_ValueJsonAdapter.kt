/*
 * Reads and writes one bucket and value pair as a JSON object through Moshi. fromJson accepts the
 * two keys in any order, skips unknown ones, and throws when either is null or missing; toJson
 * writes bucket then value.
 */
package com.velretec.mygrenton.model.statistics.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StatisticsObjectDto_ValueJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<StatisticsObjectDto.Value>() {
  /**
   * Index 0 is bucket and index 1 is value, matched in the when below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("bucket", "value")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "bucket")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java,
      emptySet(), "value")

  override fun fromJson(reader: JsonReader): StatisticsObjectDto.Value {
    var bucket: String? = null
    // Named value_ so it does not clash with the value field of the object being built.
    var value_: Float? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> bucket = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bucket", "bucket",
            reader)
        // The error names the property value__ and the JSON key value; a JSON null stops parsing
        // here.
        1 -> value_ = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both fields are required, so a missing key throws here rather than producing a default.
    return StatisticsObjectDto.Value(
        bucket = bucket ?: throw Util.missingProperty("bucket", "bucket", reader),
        value = value_ ?: throw Util.missingProperty("value__", "value", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: StatisticsObjectDto.Value?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("bucket")
    stringAdapter.toJson(writer, value_.bucket)
    writer.name("value")
    floatAdapter.toJson(writer, value_.value)
    writer.endObject()
  }

  /**
   * Capacity 47 is the exact label length: 21 for the prefix, 25 for the class name and 1 for the
   * closing bracket.
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("StatisticsObjectDto.Value").append(')') }
}
