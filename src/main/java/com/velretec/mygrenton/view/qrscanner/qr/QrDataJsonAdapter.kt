/*
 * Converts QrData to and from a JSON object with the string fields hash and baseUrl, using Moshi's
 * streaming reader and writer. Reading matches each name against a prebuilt options table and
 * passes each value to one shared String adapter. It skips unknown names and fails if either field
 * is null or absent. Writing rejects a null QrData and emits both fields in a fixed order.
 */
package com.velretec.mygrenton.view.qrscanner.qr

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class QrDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<QrData>() {
  /**
   * The order here fixes the indices matched in fromJson: 0 is hash and 1 is baseUrl.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("hash", "baseUrl")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "hash")

  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("QrData").append(')')
  }

  override fun fromJson(reader: JsonReader): QrData {
      var hash: String? = null
      var baseUrl: String? = null

      reader.beginObject()
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              // An explicit JSON null for hash throws at once instead of being treated as absent.
              0 -> hash = stringAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("hash", "hash", reader)
              1 -> baseUrl = stringAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("baseUrl", "baseUrl", reader)
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      // A key that appears twice keeps its last value, while a key that never appeared throws a
      // missing-property error here.
      return QrData(
          hash = hash ?: throw Util.missingProperty("hash", "hash", reader),
          baseUrl = baseUrl ?: throw Util.missingProperty("baseUrl", "baseUrl", reader)
      )
  }

  override fun toJson(writer: JsonWriter, value_: QrData?) {
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("hash")
      stringAdapter.toJson(writer, value_.hash)
      writer.name("baseUrl")
      stringAdapter.toJson(writer, value_.baseUrl)
      writer.endObject()
  }
}
