/*
 * Reads and writes LockButtonComponent JSON with Moshi, mapping the keys enabled and label by
 * their index in options. fromJson records in mask0 which keys appeared. With both present it
 * calls the constructor directly; otherwise it reflectively calls a cached mask-taking constructor
 * so that absent keys get the class defaults. toJson always writes both keys.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LockButtonComponentJsonAdapter(moshi: Moshi) :
  JsonAdapter<LockButtonComponent>() {
  private val options: JsonReader.Options = JsonReader.Options.of("enabled", "label")

  private val booleanAdapter: JsonAdapter<Boolean> =
    moshi.adapter(Boolean::class.javaPrimitiveType, kotlin.collections.emptySet(), "enabled")

  private val nullableStringAdapter: JsonAdapter<String?> =
    moshi.adapter(String::class.java, kotlin.collections.emptySet(), "label")

  @Volatile
  private var constructorRef: Constructor<LockButtonComponent>? = null

  override fun fromJson(reader: JsonReader): LockButtonComponent {
    // If enabled never appears, bit 0 stays set and the mask-taking constructor applies the class
    // default true instead of this false.
    var enabled = false
    var label: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }

        0 -> {
          // A JSON null for enabled throws, because the property is a non-null Boolean; only an
          // absent key falls back to the default.
          enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "enabled",
            "enabled",
            reader,
          )
          mask0 = mask0 and 0xfffffffe.toInt()
        }

        1 -> {
          label = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means bits 0 and 1 were both cleared, that is, both keys were present. Example:
    // {"label":"x"} clears only bit 1, leaving 0xfffffffe, so the else branch builds the object
    // with enabled = true.
    if (mask0 == 0xfffffffc.toInt()) {
      return LockButtonComponent(
        enabled = enabled,
        label = label,
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      var constructor = this.constructorRef
      if (constructor == null) {
        constructor = LockButtonComponent::class.java.getDeclaredConstructor(
          Boolean::class.javaPrimitiveType,
          String::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER,
        )
        this.constructorRef = constructor
      }
      // Arguments must follow the looked-up parameter types: enabled, label, the mask, then null
      // for the marker.
      return constructor.newInstance(
        enabled,
        label,
        mask0,
        null,
      )
    }
  }

  /**
   * Rejects a null component, and always emits both names, with label written through the nullable
   * string adapter.
   */
  override fun toJson(writer: JsonWriter, value_: LockButtonComponent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enabled")
    booleanAdapter.toJson(writer, value_.enabled)
    writer.name("label")
    nullableStringAdapter.toJson(writer, value_.label)
    writer.endObject()
  }

  override fun toString(): String {
    // Capacity 41 equals the 21-character prefix plus the 19-character type name and the closing
    // parenthesis.
    return StringBuilder(41)
      .append("GeneratedJsonAdapter(")
      .append("LockButtonComponent")
      .append(')')
      .toString()
  }
}
