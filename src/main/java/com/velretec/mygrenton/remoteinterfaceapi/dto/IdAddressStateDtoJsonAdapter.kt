/*
 * Maps IdAddressStateDto to and from JSON for Moshi through three delegate adapters: nullable
 * strings for valueName, StateCallTypeDto for callType, and non-null strings for the other three
 * fields. fromJson gathers fields into nullable locals, then applies the rules. valueName may be
 * null or absent, callType falls back to ATTRIBUTE only when absent, and cluId, objectName and
 * index are required. toJson writes all five names in declaration order.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.widget4.StateCallTypeDto

@Suppress("UNCHECKED_CAST", "NO_REFLECTION_IN_CLASS_PATH")
public class IdAddressStateDtoJsonAdapter(moshi: Moshi) : JsonAdapter<IdAddressStateDto>() {

  /**
   * The index of each name here is what selectName returns, so it must stay aligned with the when
   * branches 0 to 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("valueName",
      "callType",
      "cluId",
      "objectName",
      "index")

  /**
   * Accepts JSON null, so valueName never triggers unexpectedNull and an explicit null simply
   * leaves it null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "valueName")

  private val stateCallTypeDtoAdapter: JsonAdapter<StateCallTypeDto> =
      moshi.adapter(StateCallTypeDto::class.java, emptySet(), "callType")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "cluId")

  override fun fromJson(reader: JsonReader): IdAddressStateDto {
    var valueName: String? = null
    var callType: StateCallTypeDto? = null
    var cluId: String? = null
    var objectName: String? = null
    var index: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> valueName = nullableStringAdapter.fromJson(reader)
        // A present but null callType is an error even though omitting it is allowed, because the
        // ATTRIBUTE default is only applied after the loop.
        1 -> callType = stateCallTypeDtoAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("callType", "callType", reader)
        2 -> cluId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cluId", "cluId",
            reader)
        3 -> objectName = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("objectName", "objectName", reader)
        4 -> index = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("index", "index",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"cluId":"c","objectName":"o","index":"1"} gives valueName null and callType
    // ATTRIBUTE, while dropping index throws missingProperty.
    return IdAddressStateDto(
        valueName = valueName,
        callType = callType ?: StateCallTypeDto.ATTRIBUTE,
        cluId = cluId ?: throw Util.missingProperty("cluId", "cluId", reader),
        objectName = objectName ?: throw Util.missingProperty("objectName", "objectName", reader),
        index = index ?: throw Util.missingProperty("index", "index", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: IdAddressStateDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("valueName")
    nullableStringAdapter.toJson(writer, value.valueName)
    writer.name("callType")
    stateCallTypeDtoAdapter.toJson(writer, value.callType)
    writer.name("cluId")
    stringAdapter.toJson(writer, value.cluId)
    writer.name("objectName")
    stringAdapter.toJson(writer, value.objectName)
    writer.name("index")
    stringAdapter.toJson(writer, value.index)
    writer.endObject()
  }

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("IdAddressStateDto").append(')') }
}
