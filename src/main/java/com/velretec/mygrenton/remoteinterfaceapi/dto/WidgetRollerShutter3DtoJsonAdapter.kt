/*
 * Converts WidgetRollerShutter3Dto to and from JSON, handing each field to a nested Moshi adapter
 * that is looked up once when the adapter is built. fromJson accepts keys in any order and matches
 * them against a fixed option list. It also keeps a bitmask recording which defaulted fields
 * appeared, and that mask decides between the plain constructor and the reflective defaults
 * constructor. toJson always writes all six keys in one fixed order and writes null for absent
 * values. The reflective constructor is looked up on first need and cached for later calls.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto.CluObjectRollerShutterV3Dto
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as CodegenUtil

public class WidgetRollerShutter3DtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WidgetRollerShutter3Dto>() {
  /**
   * The index of each key here is the branch number selectName returns in fromJson, so reordering
   * these keys means reordering the when branches too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("background", "label", "icon",
      "iconVisible", "object", "id")

  private val nullableWidgetBackgroundDtoAdapter: JsonAdapter<WidgetBackgroundDto?> =
      moshi.adapter(WidgetBackgroundDto::class.java, emptySet(), "background")

  /**
   * This one String adapter reads and writes label, icon and id.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "label")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "iconVisible")

  private val nullableCluObjectRollerShutterV3DtoAdapter:
      JsonAdapter<CluObjectRollerShutterV3Dto?> = moshi.adapter(CluObjectRollerShutterV3Dto::class.java,
      emptySet(), "cluObject")

  /**
   * Volatile so that a constructor cached by one thread is visible to others; a race only causes
   * the lookup to run more than once.
   */
  @Volatile
  private var constructorRef: Constructor<WidgetRollerShutter3Dto>? = null

  override fun fromJson(reader: JsonReader): WidgetRollerShutter3Dto {
    var background: WidgetBackgroundDto? = null
    var label: String? = null
    var icon: String? = null
    var iconVisible: Boolean? = null
    var cluObject: CluObjectRollerShutterV3Dto? = null
    var id: String? = null
    // All bits start set; clearing bit n marks constructor parameter n as present in the JSON. For
    // example, JSON with only label and id clears bits 1 and 5, leaving 0xffffffdd.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped along with their values, so extra fields do not stop parsing.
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
          // No bit is cleared because cluObject has no default value to suppress.
          cluObject = nullableCluObjectRollerShutterV3DtoAdapter.fromJson(reader)
        }
        5 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffffd0 has bits 0 to 3 and bit 5 cleared, meaning every defaulted field appeared; bit 4
    // stays set because the cluObject branch never touches it.
    return if (mask0 == 0xffffffd0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      WidgetRollerShutter3Dto(
          background = background,
          label = label,
          icon = icon,
          iconVisible = iconVisible,
          cluObject = cluObject,
          id = id
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<WidgetRollerShutter3Dto> = this.constructorRef ?:
          WidgetRollerShutter3Dto::class.java.getDeclaredConstructor(
          WidgetBackgroundDto::class.java, String::class.java, String::class.java,
          Boolean::class.javaObjectType, CluObjectRollerShutterV3Dto::class.java, String::class.java,
          Int::class.javaPrimitiveType, CodegenUtil.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // The synthetic constructor takes the six values, then the mask naming which parameters fall
      // back to defaults, then a null marker argument.
      localConstructor.newInstance(
          background,
          label,
          icon,
          iconVisible,
          cluObject,
          id,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: WidgetRollerShutter3Dto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written whether or not their values are null, so the output always has the same six
    // names.
    writer.beginObject()
    writer.name("background")
    nullableWidgetBackgroundDtoAdapter.toJson(writer, value.background)
    writer.name("label")
    nullableStringAdapter.toJson(writer, value.label)
    writer.name("icon")
    nullableStringAdapter.toJson(writer, value.icon)
    writer.name("iconVisible")
    nullableBooleanAdapter.toJson(writer, value.iconVisible)
    writer.name("object")
    nullableCluObjectRollerShutterV3DtoAdapter.toJson(writer, value.cluObject)
    writer.name("id")
    nullableStringAdapter.toJson(writer, value.id)
    writer.endObject()
  }

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("WidgetRollerShutter3Dto").append(')') }
}
