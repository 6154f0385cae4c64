/*
 * Converts EncryptionDto to and from a JSON object with two required string fields, key and iv.
 * fromJson collects values into nullable locals while scanning keys and skips unknown ones. It
 * checks presence only after the object closes, and toJson writes key then iv.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("UNCHECKED_CAST", "NO_REFLECTION_IN_CLASS_PATH")
public class EncryptionDtoJsonAdapter(moshi: Moshi) : JsonAdapter<EncryptionDto>() {

  private val options: JsonReader.Options = JsonReader.Options.of("key", "iv")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "key")

  override fun fromJson(reader: JsonReader): EncryptionDto {
    var key: String? = null
    var iv: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for key or iv throws immediately instead of being treated as an absent
        // field.
        0 -> key = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key", "key", reader)
        1 -> iv = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("iv", "iv", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"key":"k","iv":"v","x":1} yields EncryptionDto("k","v") with x skipped; omitting
    // iv throws missingProperty.
    return EncryptionDto(
        key = key ?: throw Util.missingProperty("key", "key", reader),
        iv = iv ?: throw Util.missingProperty("iv", "iv", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: EncryptionDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("key")
    stringAdapter.toJson(writer, value.key)
    writer.name("iv")
    stringAdapter.toJson(writer, value.iv)
    writer.endObject()
  }

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("EncryptionDto").append(')') }
}
