/*
 * Converts WidgetTextDto to and from JSON, handing each field to a nested Moshi adapter obtained
 * once at construction. fromJson reads keys in any order and clears one mask bit per recognised
 * key. A full mask calls the constructor directly, and otherwise a reflectively found defaults
 * constructor is used, cached for later calls. toJson writes all six keys in a fixed order, with
 * nulls for absent values.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as CodegenUtil

public class WidgetTextDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WidgetTextDto>() {
  /**
   * Key positions 0 to 5 here must match the when branches in fromJson and the constructor
   * parameter order that the mask bits refer to.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("background", "label", "icon",
      "iconVisible", "text", "id")

  private val nullableWidgetBackgroundDtoAdapter: JsonAdapter<WidgetBackgroundDto?> =
      moshi.adapter(WidgetBackgroundDto::class.java, emptySet(), "background")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "label")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "iconVisible")

  private val nullableValueDtoAdapter: JsonAdapter<ValueDto?> = moshi.adapter(ValueDto::class.java,
      emptySet(), "text")

  /**
   * Volatile so that a constructor cached by one thread is visible to other threads sharing this
   * adapter.
   */
  @Volatile
  private var constructorRef: Constructor<WidgetTextDto>? = null

  override fun fromJson(reader: JsonReader): WidgetTextDto {
    var background: WidgetBackgroundDto? = null
    var label: String? = null
    var icon: String? = null
    var iconVisible: Boolean? = null
    var text: ValueDto? = null
    var id: String? = null
    // Bit n stands for constructor parameter n and is cleared when that key is read. For example,
    // JSON holding only text clears bit 4, giving 0xffffffef.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unrecognised keys are dropped together with their values.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          background = nullableWidgetBackgroundDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          label = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          icon = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          iconVisible = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          text = nullableValueDtoAdapter.fromJson(reader)
          // Unlike the roller shutter adapter, text has a default, so its bit is cleared here like
          // the others.
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffffc0 is the mask with all six low bits cleared, which happens only when every key
    // appeared at least once.
    return if (mask0 == 0xffffffc0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      WidgetTextDto(
          background = background,
          label = label,
          icon = icon,
          iconVisible = iconVisible,
          text = text,
          id = id
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<WidgetTextDto> = this.constructorRef ?:
          WidgetTextDto::class.java.getDeclaredConstructor(WidgetBackgroundDto::class.java,
          String::class.java, String::class.java, Boolean::class.javaObjectType,
          ValueDto::class.java, String::class.java, Int::class.javaPrimitiveType,
          CodegenUtil.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask argument tells the synthetic constructor which of the six values to replace with
      // their null defaults; the trailing null fills its marker parameter.
      localConstructor.newInstance(
          background,
          label,
          icon,
          iconVisible,
          text,
          id,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: WidgetTextDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All six names are written even when a value is null, because each nested adapter writes the
    // null itself.
    writer.beginObject()
    writer.name("background")
    nullableWidgetBackgroundDtoAdapter.toJson(writer, value.background)
    writer.name("label")
    nullableStringAdapter.toJson(writer, value.label)
    writer.name("icon")
    nullableStringAdapter.toJson(writer, value.icon)
    writer.name("iconVisible")
    nullableBooleanAdapter.toJson(writer, value.iconVisible)
    writer.name("text")
    nullableValueDtoAdapter.toJson(writer, value.text)
    writer.name("id")
    nullableStringAdapter.toJson(writer, value.id)
    writer.endObject()
  }

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("WidgetTextDto").append(')') }
}
