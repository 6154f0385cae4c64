/*
 * Reads and writes DeviceObjectDto as a flat JSON object of three required strings for Moshi.
 * fromJson walks the object once, matches each key against options by index and stores values in
 * nullable locals. It builds the DTO only after endObject, so absent keys can be reported by name.
 * toJson emits the three keys in a fixed order through one shared String adapter, and the adapter
 * holds no mutable state between calls.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("UNCHECKED_CAST", "NO_REFLECTION_IN_CLASS_PATH")
public class DeviceObjectDtoJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceObjectDto>() {

  /**
   * Position in this list is the index selectName returns, so any reordering must be matched in
   * the when branches of fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cluId",
      "objectId",
      "objectType")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "cluId")

  override fun fromJson(reader: JsonReader): DeviceObjectDto {
    var cluId: String? = null
    var objectId: String? = null
    var objectType: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws at once; a key that appears twice keeps its last value.
        0 -> cluId = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("cluId", "cluId", reader)
        1 -> objectId = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("objectId", "objectId", reader)
        2 -> objectType = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("objectType", "objectType", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required keys still null after the loop were absent, e.g. {"cluId":"a","objectId":"b"} fails
    // on objectType.
    return DeviceObjectDto(
        cluId = cluId ?: throw Util.missingProperty("cluId", "cluId", reader),
        objectId = objectId ?: throw Util.missingProperty("objectId", "objectId", reader),
        objectType = objectType ?: throw Util.missingProperty("objectType", "objectType", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: DeviceObjectDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cluId")
    stringAdapter.toJson(writer, value.cluId)
    writer.name("objectId")
    stringAdapter.toJson(writer, value.objectId)
    writer.name("objectType")
    stringAdapter.toJson(writer, value.objectType)
    writer.endObject()
  }

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("DeviceObjectDto").append(')') }
}
