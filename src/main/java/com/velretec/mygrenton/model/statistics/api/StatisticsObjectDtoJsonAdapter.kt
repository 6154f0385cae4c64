/*
 * Reads and writes StatisticsObjectDto as a JSON object through Moshi, using one adapter per field
 * type, each looked up once when the adapter is built. fromJson walks the object's keys in any
 * order, matches them against a fixed name table and keeps each value in a local. After the object
 * closes it builds the DTO, throwing if a required field never appeared. toJson writes the five
 * fields in a fixed order.
 */
package com.velretec.mygrenton.model.statistics.api

import app.statistics.StatisticsObject
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class StatisticsObjectDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<StatisticsObjectDto>() {
  /**
   * The key order fixes the indices selectName returns, 0 for objectName through 4 for values,
   * matched in the when below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "objectName", "friendlyName", "type", "category", "values")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "objectName")
  private val typeAdapter: JsonAdapter<StatisticsObject.StatisticsType> =
      moshi.adapter(StatisticsObject.StatisticsType::class.java, emptySet(), "type")
  private val categoryAdapter: JsonAdapter<StatisticsObject.StatisticsCategory> =
      moshi.adapter(StatisticsObject.StatisticsCategory::class.java, emptySet(), "category")
  /**
   * Built from a parameterized List type so Moshi supplies an element adapter for Value.
   */
  private val nullableListOfValueAdapter: JsonAdapter<List<StatisticsObjectDto.Value>?> =
      moshi.adapter<List<StatisticsObjectDto.Value>?>(Types.newParameterizedType(List::class.java,
      StatisticsObjectDto.Value::class.java), emptySet(), "values")

  override fun fromJson(reader: JsonReader): StatisticsObjectDto {
    // Locals start null so that, after the loop, a field whose key never appeared can be told
    // apart.
    var objectName: String? = null
    var friendlyName: String? = null
    var type: StatisticsObject.StatisticsType? = null
    var category: StatisticsObject.StatisticsCategory? = null
    var values: List<StatisticsObjectDto.Value>? = null
    reader.beginObject()
    // A repeated key overwrites the earlier value, so the last one wins.
    while (reader.hasNext()) {
      // selectName returns -1 for any key not in options.
      when (reader.selectName(options)) {
        // An explicit JSON null for a required field throws at once, while a missing key is caught
        // only after the loop.
        0 -> objectName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("objectName",
            "objectName", reader)
        1 -> friendlyName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("friendlyName",
            "friendlyName", reader)
        2 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        3 -> category = categoryAdapter.fromJson(reader) ?: throw Util.unexpectedNull("category",
            "category", reader)
        // No null check here, so whatever the list adapter returns is stored, and a missing key
        // also leaves values null.
        4 -> values = nullableListOfValueAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue is needed as well, or the reader would stay on the unknown key's value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A required field still null here means its key was absent; missingProperty reports both the
    // property name and the JSON name.
    return StatisticsObjectDto(
        objectName = objectName ?: throw Util.missingProperty("objectName", "objectName", reader),
        friendlyName = friendlyName ?: throw Util.missingProperty("friendlyName", "friendlyName",
            reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        category = category ?: throw Util.missingProperty("category", "category", reader),
        values = values
    )
  }

  override fun toJson(writer: JsonWriter, value_: StatisticsObjectDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in declaration order, whatever order they were read in.
    writer.beginObject()
    writer.name("objectName")
    stringAdapter.toJson(writer, value_.objectName)
    writer.name("friendlyName")
    stringAdapter.toJson(writer, value_.friendlyName)
    writer.name("type")
    typeAdapter.toJson(writer, value_.type)
    writer.name("category")
    categoryAdapter.toJson(writer, value_.category)
    writer.name("values")
    nullableListOfValueAdapter.toJson(writer, value_.values)
    writer.endObject()
  }

  /**
   * Capacity 41 is the exact label length: 21 for the prefix, 19 for the class name and 1 for the
   * closing bracket.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("StatisticsObjectDto").append(')') }
}
