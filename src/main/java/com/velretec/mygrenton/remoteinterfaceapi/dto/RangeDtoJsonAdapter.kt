/*
 * Converts RangeDto to and from JSON with Moshi, using one float adapter for both keys. fromJson
 * requires max and treats an absent min as defaulted. It picks the regular constructor when min
 * was read, and otherwise the cached reflective constructor with a mask.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class RangeDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RangeDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("min", "max")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(), "min")

  @Volatile
  private var constructorRef: Constructor<RangeDto>? = null

  override fun toString(): String =
      buildString(30) {
        append("GeneratedJsonAdapter(").append("RangeDto").append(')')
      }

  override fun fromJson(reader: JsonReader): RangeDto {
    // Starts at 0f so the reflective path has a non-null value for the primitive float parameter;
    // the mask bit left set then makes the constructor use its own default.
    var min: Float? = 0f
    var max: Float? = null
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          min = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("min", "min", reader)
          // Assigning rather than clearing with and gives the same value, since bit 0 is the only
          // bit tracked and the mask starts at -1.
          mask = 0xfffffffe.toInt()
        }

        1 -> {
          max = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("max", "max", reader)
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // For example, {"min":1,"max":5} clears bit 0 and takes this branch, while {"max":5} leaves
    // the mask at -1 and takes the reflective branch.
    if (mask == 0xfffffffe.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return RangeDto(
          min = min!!,
          max = max ?: throw Util.missingProperty("max", "max", reader)
      )
    } else {
      @Suppress("RemoveRedundantQualifierName", "RedundantNullableReturnType")
      val constructorRef: Constructor<RangeDto> =
          this.constructorRef ?: RangeDto::class.java.getDeclaredConstructor(Float::class.java,
          Float::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      return constructorRef.newInstance(
          min,
          max ?: throw Util.missingProperty("max", "max", reader),
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: RangeDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("min")
    floatAdapter.toJson(writer, value_.min)
    writer.name("max")
    floatAdapter.toJson(writer, value_.max)
    writer.endObject()
  }
}
