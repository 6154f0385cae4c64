/*
 * Converts WidgetCoolMasterDto to and from a JSON object with Moshi. fromJson matches each key to
 * an index in options and reads its value through a nested adapter. Keys for parameters that have
 * defaults clear a bit in a mask. After reading, it calls the constructor directly if the mask
 * shows every defaulted key was present. Otherwise it calls a cached reflective constructor that
 * fills in the missing defaults. toJson writes all seven properties in a fixed order through the
 * same adapters.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto.CluObjectCoolMasterDto
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as MoshiUtil

class WidgetCoolMasterDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WidgetCoolMasterDto>() {
  /**
   * Each name's position is its branch number in fromJson; the key "object" fills cluObjectDto.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("background", "label", "icon",
      "minTargetTemp", "maxTargetTemp", "object", "id")

  /**
   * Reads and writes the nested background object.
   */
  private val nullableWidgetBackgroundDtoAdapter: JsonAdapter<WidgetBackgroundDto?> =
      moshi.adapter(WidgetBackgroundDto::class.java, emptySet(), "background")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "label")

  /**
   * One Float adapter is shared by minTargetTemp and maxTargetTemp.
   */
  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "minTargetTemp")

  private val nullableCluObjectCoolMasterDtoAdapter: JsonAdapter<CluObjectCoolMasterDto?> =
      moshi.adapter(CluObjectCoolMasterDto::class.java, emptySet(), "cluObjectDto")

  @Volatile
  private var constructorRef: Constructor<WidgetCoolMasterDto>? = null

  override fun fromJson(reader: JsonReader): WidgetCoolMasterDto {
    var background: WidgetBackgroundDto? = null
    var label: String? = null
    var icon: String? = null
    var minTargetTemp: Float? = null
    var maxTargetTemp: Float? = null
    var cluObjectDto: CluObjectCoolMasterDto? = null
    var id: String? = null
    // A cleared bit marks a parameter that was read; set bits get their default value.
    // The temperature limits have no default and never clear a bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          background = nullableWidgetBackgroundDtoAdapter.fromJson(reader)
          // The bit is cleared even for a JSON null, so an explicit null replaces the default.
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          label = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          icon = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          // No mask bit is touched, so a missing limit stays null and is passed through as null.
          minTargetTemp = nullableFloatAdapter.fromJson(reader)
        }
        4 -> {
          maxTargetTemp = nullableFloatAdapter.fromJson(reader)
        }
        5 -> {
          cluObjectDto = nullableCluObjectCoolMasterDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000040.inv()
        }
        -1 -> {
          // Unknown keys are skipped, name and value, so extra fields do not break reading.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Bits 0x08 and 0x10 belong to the temperature limits and stay set, so the target is -1 with
    // 0x67 cleared, giving 0xffffff98; for example, a JSON object without "label" leaves 0x02 set
    // and takes the reflective branch.
    if (mask0 == 0xffffff98.toInt()) {
      return WidgetCoolMasterDto(
        background = background,
        label = label,
        icon = icon,
        minTargetTemp = minTargetTemp,
        maxTargetTemp = maxTargetTemp,
        cluObjectDto = cluObjectDto,
        id = id
      )
    } else {
      // Missing values are filled in by the synthetic defaults constructor.
      val localConstructor: Constructor<WidgetCoolMasterDto> =
          this.constructorRef ?:
          WidgetCoolMasterDto::class.java.getDeclaredConstructor(WidgetBackgroundDto::class.java,
          String::class.java, String::class.java, Float::class.javaObjectType,
          Float::class.javaObjectType, CluObjectCoolMasterDto::class.java, String::class.java,
          Int::class.javaPrimitiveType, MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // The constructor uses mask0 to choose which arguments to replace with defaults; the final
      // null fills the marker parameter.
      return localConstructor.newInstance(
          background,
          label,
          icon,
          minTargetTemp,
          maxTargetTemp,
          cluObjectDto,
          id,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: WidgetCoolMasterDto?) {
    // A null top-level value throws here; nullable callers must wrap this adapter with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is passed to its adapter, null ones included, so output keys follow the fixed
    // order below and not the order they were read in.
    writer.beginObject()
    writer.name("background")
    nullableWidgetBackgroundDtoAdapter.toJson(writer, value_.background)
    writer.name("label")
    nullableStringAdapter.toJson(writer, value_.label)
    writer.name("icon")
    nullableStringAdapter.toJson(writer, value_.icon)
    writer.name("minTargetTemp")
    nullableFloatAdapter.toJson(writer, value_.minTargetTemp)
    writer.name("maxTargetTemp")
    nullableFloatAdapter.toJson(writer, value_.maxTargetTemp)
    writer.name("object")
    nullableCluObjectCoolMasterDtoAdapter.toJson(writer, value_.cluObjectDto)
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.endObject()
  }

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("WidgetCoolMasterDto").append(')') }
}
