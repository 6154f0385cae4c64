/*
 * Converts WidgetValueDoubleDto to and from a JSON object with the keys componentLeft,
 * componentRight and id. Reading collects values into locals and records in a bit mask which keys
 * appeared. It then builds the object with the plain constructor or, if any key was missing, with
 * the default-argument constructor found by reflection and cached. Writing passes all three fields
 * to the writer in a fixed order.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto.CluObjectWidgetValueComponent
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

class WidgetValueDoubleDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WidgetValueDoubleDto>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("componentLeft", "componentRight", "id")

  private val nullableCluObjectWidgetValueComponentAdapter:
      JsonAdapter<CluObjectWidgetValueComponent?> =
      moshi.adapter(CluObjectWidgetValueComponent::class.java, emptySet(), "componentLeft")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  @Volatile
  private var constructorRef: Constructor<WidgetValueDoubleDto>? = null

  override fun fromJson(reader: JsonReader): WidgetValueDoubleDto {
    var componentLeft: CluObjectWidgetValueComponent? = null
    var componentRight: CluObjectWidgetValueComponent? = null
    var id: String? = null
    // All bits start set, and reading key n clears bit n. A bit still set in positions 0 to 2
    // therefore marks a missing field whose default must be applied.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for an unknown key, which is skipped
      // along with its value. A repeated key overwrites the earlier value.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          componentLeft = nullableCluObjectWidgetValueComponentAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          componentRight = nullableCluObjectWidgetValueComponentAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
      }
    }
    reader.endObject()
    // Equal only when bits 0 to 2 are all cleared, that is, when every key was read. Example: JSON
    // holding only id gives -1 and not 4 = 0xfffffffb, so the else branch runs and the constructor
    // fills componentLeft and componentRight from their defaults.
    if (mask0 == 0xfffffff8.toInt()) {
      return WidgetValueDoubleDto(
        componentLeft = componentLeft,
        componentRight = componentRight,
        id = id,
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<WidgetValueDoubleDto> =
          this.constructorRef ?:
          WidgetValueDoubleDto::class.java.getDeclaredConstructor(CluObjectWidgetValueComponent::class.java, CluObjectWidgetValueComponent::class.java, String::class.java, Int::class.javaPrimitiveType, kotlin.jvm.internal.DefaultConstructorMarker::class.java).also {
        this.constructorRef = it
      }
      return localConstructor.newInstance(
        componentLeft,
        componentRight,
        id,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: WidgetValueDoubleDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("componentLeft")
    nullableCluObjectWidgetValueComponentAdapter.toJson(writer, value_.componentLeft)
    writer.name("componentRight")
    nullableCluObjectWidgetValueComponentAdapter.toJson(writer, value_.componentRight)
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.endObject()
  }

  /**
   * A capacity of 42 fits the result exactly: 21 characters for "GeneratedJsonAdapter(", 20 for
   * the class name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("WidgetValueDoubleDto").append(')')
    }
}
