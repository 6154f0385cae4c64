/*
 * Converts WidgetIntercomDto to and from a JSON object with Moshi, covering six properties.
 * fromJson walks the object's keys and hands each known value to a delegate adapter. It also
 * clears that property's bit in a mask. The mask then picks one of two constructors: the plain
 * constructor when every key appeared, or a cached reflective one that fills absent keys with
 * their declared defaults. toJson writes all six keys in a fixed order.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto.LockButtonComponent
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class WidgetIntercomDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WidgetIntercomDto>() {
  /**
   * selectName returns a key's position in this list. That position n picks the when-branch and
   * also the mask bit 1 shl n that gets cleared, so the three must stay in step.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "label", "icon",
      "intercomButton1", "intercomButton2", "intercomSipNumber")

  /**
   * One string adapter serves id, label, icon and intercomSipNumber.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "id")

  private val nullableLockButtonComponentAdapter: JsonAdapter<LockButtonComponent?> =
      moshi.adapter(LockButtonComponent::class.java, emptySet(), "intercomButton1")

  /**
   * Filled on the first call that needs default values and reused after that; if two threads race,
   * each may look it up, and either result works.
   */
  @Volatile
  private var constructorRef: Constructor<WidgetIntercomDto>? = null

  override fun fromJson(reader: JsonReader): WidgetIntercomDto {
    var id: String? = null
    var label: String? = null
    var icon: String? = null
    var intercomButton1: LockButtonComponent? = null
    var intercomButton2: LockButtonComponent? = null
    var intercomSipNumber: String? = null
    // All bits set means every property is still absent. Reading a key clears its bit even when
    // the value is JSON null, so an explicit null replaces the default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          label = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          icon = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          intercomButton1 = nullableLockButtonComponentAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          intercomButton2 = nullableLockButtonComponentAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          intercomSipNumber = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -64 is -1 with the low six bits cleared, meaning every key was present. If only id and label
    // were read, mask0 is -4 and the reflective path runs, leaving icon, both buttons and the SIP
    // number to their defaults.
    if (mask0 == -64) {
      return WidgetIntercomDto(
          id = id,
          label = label,
          icon = icon,
          intercomButton1 = intercomButton1,
          intercomButton2 = intercomButton2,
          intercomSipNumber = intercomSipNumber
      )
    }
    val localConstructor: Constructor<WidgetIntercomDto>? = constructorRef
    val constructorToUse =
        if (localConstructor == null) {
          // This is Kotlin's default-argument constructor: the six values, then an int mask and a
          // DefaultConstructorMarker. Set bits in the mask tell it which parameters take their
          // default.
          val constructor =
              WidgetIntercomDto::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, LockButtonComponent::class.java, LockButtonComponent::class.java, String::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
          constructorRef = constructor
          constructor
        } else {
          localConstructor
        }
    return constructorToUse.newInstance(
        /* id = */ id,
        /* label = */ label,
        /* icon = */ icon,
        /* intercomButton1 = */ intercomButton1,
        /* intercomButton2 = */ intercomButton2,
        /* intercomSipNumber = */ intercomSipNumber,
        /* mask0 = */ mask0,
        /* DefaultConstructorMarker = */ null
    )
  }

  override fun toJson(writer: JsonWriter, value_: WidgetIntercomDto?) {
    // A null DTO is rejected here rather than written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("label")
    nullableStringAdapter.toJson(writer, value_.label)
    writer.name("icon")
    nullableStringAdapter.toJson(writer, value_.icon)
    writer.name("intercomButton1")
    nullableLockButtonComponentAdapter.toJson(writer, value_.intercomButton1)
    writer.name("intercomButton2")
    nullableLockButtonComponentAdapter.toJson(writer, value_.intercomButton2)
    writer.name("intercomSipNumber")
    nullableStringAdapter.toJson(writer, value_.intercomSipNumber)
    writer.endObject()
  }

  /**
   * Capacity 39 equals the 21, 17 and 1 characters appended.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("WidgetIntercomDto").append(')') }
}
