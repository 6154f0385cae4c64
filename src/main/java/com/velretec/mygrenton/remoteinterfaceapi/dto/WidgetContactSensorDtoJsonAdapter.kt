/*
 * Converts WidgetContactSensorDto to and from a JSON object with Moshi. fromJson matches each key
 * to an index in options and hands its value to a nested adapter. It records every key it reads in
 * a bit mask. If all seven keys were read, it calls the constructor directly; otherwise it calls a
 * cached reflective constructor that fills in defaults. toJson passes all seven properties, in a
 * fixed order, to the same nested adapters.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto.CluObjectContactorSensorDto
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as MoshiUtil

class WidgetContactSensorDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WidgetContactSensorDto>() {
  /**
   * The index of each name here is the branch number in fromJson, so reordering this list changes
   * which variable a key fills; the JSON key "object" feeds cluObjectDto.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("label", "icon",
      "onIndication", "offIndication", "reverseState", "object", "id")

  /**
   * This one String adapter serves label, icon, onIndication, offIndication and id.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "label")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "reverseState")

  private val nullableCluObjectContactorSensorDtoAdapter:
      JsonAdapter<CluObjectContactorSensorDto?> = moshi.adapter(CluObjectContactorSensorDto::class.java,
      emptySet(), "cluObjectDto")

  @Volatile
  private var constructorRef: Constructor<WidgetContactSensorDto>? = null

  override fun fromJson(reader: JsonReader): WidgetContactSensorDto {
    var label: String? = null
    var icon: String? = null
    var onIndication: String? = null
    var offIndication: String? = null
    var reverseState: Boolean? = null
    var cluObjectDto: CluObjectContactorSensorDto? = null
    var id: String? = null
    // A cleared bit marks a parameter that was read; set bits get their default value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          label = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even when the JSON value is null, so an explicit null counts as
          // present and overrides the property's default.
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          icon = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          onIndication = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          offIndication = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          reverseState = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          cluObjectDto = nullableCluObjectContactorSensorDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000040.inv()
        }
        -1 -> {
          // Unknown keys are skipped, name and value, so extra JSON fields are ignored rather than
          // failing the read.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff80 is -1 with the low seven bits cleared, reached only when every key appeared; if
    // "icon" is absent, bit 0x2 stays set, the mask is 0xffffff82, and the reflective branch runs.
    if (mask0 == 0xffffff80.toInt()) {
      return WidgetContactSensorDto(
        label = label,
        icon = icon,
        onIndication = onIndication,
        offIndication = offIndication,
        reverseState = reverseState,
        cluObjectDto = cluObjectDto,
        id = id
      )
    } else {
      // Missing values are filled in by the synthetic defaults constructor.
      val localConstructor: Constructor<WidgetContactSensorDto> =
          this.constructorRef ?:
          WidgetContactSensorDto::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, Boolean::class.javaObjectType,
          CluObjectContactorSensorDto::class.java, String::class.java, Int::class.javaPrimitiveType,
          MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // mask0 tells the defaults constructor which parameters to replace with their declared
      // defaults; the trailing null fills the marker parameter.
      return localConstructor.newInstance(
          label,
          icon,
          onIndication,
          offIndication,
          reverseState,
          cluObjectDto,
          id,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: WidgetContactSensorDto?) {
    if (value_ == null) {
      // A null top-level value is rejected here, so callers that need nulls must use the nullSafe
      // wrapper.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("label")
    nullableStringAdapter.toJson(writer, value_.label)
    writer.name("icon")
    nullableStringAdapter.toJson(writer, value_.icon)
    writer.name("onIndication")
    nullableStringAdapter.toJson(writer, value_.onIndication)
    writer.name("offIndication")
    nullableStringAdapter.toJson(writer, value_.offIndication)
    writer.name("reverseState")
    nullableBooleanAdapter.toJson(writer, value_.reverseState)
    writer.name("object")
    nullableCluObjectContactorSensorDtoAdapter.toJson(writer, value_.cluObjectDto)
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.endObject()
  }

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("WidgetContactSensorDto").append(')') }
}
