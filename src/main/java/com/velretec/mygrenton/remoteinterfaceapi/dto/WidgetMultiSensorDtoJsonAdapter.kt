/*
 * Converts WidgetMultiSensorDto to and from a JSON object with twelve properties. fromJson reads
 * keys in any order through four delegate adapters, one per property type, and records which keys
 * it saw in a bitmask. It then calls the plain constructor with all twelve values, or a cached
 * reflective constructor if any key was missing, which applies the class defaults for the missing
 * ones. Unknown keys are skipped. toJson writes every property in the same order as the options
 * list.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto.CluObjectSensor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class WidgetMultiSensorDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WidgetMultiSensorDto>() {
  /**
   * selectName returns a key's position n in this list, and n is both the when-branch taken and
   * the mask bit 1 shl n that gets cleared. Adding or reordering keys means changing all three
   * together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("background", "label", "icon",
      "labelVisible", "objectTemperature", "objectLight", "objectHumidity", "objectPressure",
      "objectAirCo2", "objectAirVoc", "objectSound", "id")

  private val nullableWidgetBackgroundDtoAdapter: JsonAdapter<WidgetBackgroundDto?> =
      moshi.adapter(WidgetBackgroundDto::class.java, emptySet(), "background")

  /**
   * Shared by label, icon and id.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "label")

  /**
   * Boxed Boolean, so a JSON null can be kept as null.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "labelVisible")

  /**
   * One adapter serves all seven sensor properties.
   */
  private val nullableCluObjectSensorAdapter: JsonAdapter<CluObjectSensor?> =
      moshi.adapter(CluObjectSensor::class.java, emptySet(), "objectTemperature")

  /**
   * Cached after the first lookup; the local copy below reads the volatile field only once per
   * call.
   */
  @Volatile
  private var constructorRef: Constructor<WidgetMultiSensorDto>? = null

  override fun fromJson(reader: JsonReader): WidgetMultiSensorDto {
    var background: WidgetBackgroundDto? = null
    var label: String? = null
    var icon: String? = null
    var labelVisible: Boolean? = null
    var objectTemperature: CluObjectSensor? = null
    var objectLight: CluObjectSensor? = null
    var objectHumidity: CluObjectSensor? = null
    var objectPressure: CluObjectSensor? = null
    var objectAirCo2: CluObjectSensor? = null
    var objectAirVoc: CluObjectSensor? = null
    var objectSound: CluObjectSensor? = null
    var id: String? = null
    // Starts with all bits set, and each read clears one. A duplicate key clears the same bit
    // again, and its later value wins.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          background = nullableWidgetBackgroundDtoAdapter.fromJson(reader)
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
        // Clearing bit 3 here means "labelVisible": null yields null, not the default true. Only a
        // missing key leaves the bit set and gets true.
        3 -> {
          labelVisible = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          objectTemperature = nullableCluObjectSensorAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          objectLight = nullableCluObjectSensorAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          objectHumidity = nullableCluObjectSensorAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          objectPressure = nullableCluObjectSensorAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          objectAirCo2 = nullableCluObjectSensorAdapter.fromJson(reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          objectAirVoc = nullableCluObjectSensorAdapter.fromJson(reader)
          mask0 = mask0 and 0x200.inv()
        }
        10 -> {
          objectSound = nullableCluObjectSensorAdapter.fromJson(reader)
          mask0 = mask0 and 0x400.inv()
        }
        11 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x800.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -4096 is -1 with the twelve low bits (0xFFF) cleared, meaning every key was present. If only
    // background and id came in, mask0 is -1 and not 0x1 and not 0x800, which is -2050. The
    // reflective path then runs, and the other ten properties get their defaults, with
    // labelVisible true.
    if (mask0 == -4096) {
      return WidgetMultiSensorDto(
          background = background,
          label = label,
          icon = icon,
          labelVisible = labelVisible,
          objectTemperature = objectTemperature,
          objectLight = objectLight,
          objectHumidity = objectHumidity,
          objectPressure = objectPressure,
          objectAirCo2 = objectAirCo2,
          objectAirVoc = objectAirVoc,
          objectSound = objectSound,
          id = id
      )
    }
    val localConstructor: Constructor<WidgetMultiSensorDto>? = constructorRef
    val constructorToUse =
        if (localConstructor == null) {
          // Matches Kotlin's default-argument constructor: the twelve parameter types, then an int
          // mask and a DefaultConstructorMarker, which is passed as null in the call below.
          val constructor =
              WidgetMultiSensorDto::class.java.getDeclaredConstructor(WidgetBackgroundDto::class.java, String::class.java, String::class.java, Boolean::class.javaObjectType, CluObjectSensor::class.java, CluObjectSensor::class.java, CluObjectSensor::class.java, CluObjectSensor::class.java, CluObjectSensor::class.java, CluObjectSensor::class.java, CluObjectSensor::class.java, String::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
          constructorRef = constructor
          constructor
        } else {
          localConstructor
        }
    return constructorToUse.newInstance(
        /* background = */ background,
        /* label = */ label,
        /* icon = */ icon,
        /* labelVisible = */ labelVisible,
        /* objectTemperature = */ objectTemperature,
        /* objectLight = */ objectLight,
        /* objectHumidity = */ objectHumidity,
        /* objectPressure = */ objectPressure,
        /* objectAirCo2 = */ objectAirCo2,
        /* objectAirVoc = */ objectAirVoc,
        /* objectSound = */ objectSound,
        /* id = */ id,
        /* mask0 = */ mask0,
        /* DefaultConstructorMarker = */ null
    )
  }

  override fun toJson(writer: JsonWriter, value_: WidgetMultiSensorDto?) {
    // A null DTO is never written as JSON null here.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null properties are still handed to their adapters, so absent values reach the writer as
    // nulls instead of being skipped in this method.
    writer.beginObject()
    writer.name("background")
    nullableWidgetBackgroundDtoAdapter.toJson(writer, value_.background)
    writer.name("label")
    nullableStringAdapter.toJson(writer, value_.label)
    writer.name("icon")
    nullableStringAdapter.toJson(writer, value_.icon)
    writer.name("labelVisible")
    nullableBooleanAdapter.toJson(writer, value_.labelVisible)
    writer.name("objectTemperature")
    nullableCluObjectSensorAdapter.toJson(writer, value_.objectTemperature)
    writer.name("objectLight")
    nullableCluObjectSensorAdapter.toJson(writer, value_.objectLight)
    writer.name("objectHumidity")
    nullableCluObjectSensorAdapter.toJson(writer, value_.objectHumidity)
    writer.name("objectPressure")
    nullableCluObjectSensorAdapter.toJson(writer, value_.objectPressure)
    writer.name("objectAirCo2")
    nullableCluObjectSensorAdapter.toJson(writer, value_.objectAirCo2)
    writer.name("objectAirVoc")
    nullableCluObjectSensorAdapter.toJson(writer, value_.objectAirVoc)
    writer.name("objectSound")
    nullableCluObjectSensorAdapter.toJson(writer, value_.objectSound)
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.endObject()
  }

  /**
   * Capacity 42 equals the 21 + 20 + 1 characters appended.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("WidgetMultiSensorDto").append(')') }
}
