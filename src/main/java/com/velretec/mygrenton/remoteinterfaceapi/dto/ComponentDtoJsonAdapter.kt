/*
 * Reads and writes ComponentDto as a JSON object through Moshi, with one delegate adapter per
 * property type obtained once at construction. fromJson collects each known key into a local and
 * clears a bit in mask0 for every property that has a default. After the object ends, it uses the
 * plain constructor only when all ten defaulted keys were present; otherwise it uses the
 * reflective Kotlin defaults constructor cached in constructorRef. type and rowId are required,
 * while label and image have no default and simply stay null when absent. toJson writes all
 * fourteen properties in declaration order.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import app.widget4.WidgetType as ComponentTypeDto
import app.widget4.IndicationDto
import app.widget4.Theme as ThemeDto
import app.widget4.UnitDto
import java.lang.reflect.Constructor

/**
 * A `JsonAdapter` for [ComponentDto]; uses the defaults constructor when optional properties
 * are absent.
 */
public class ComponentDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ComponentDto>() {
  /**
   * The index in this list is what selectName returns and what the when branches in fromJson
   * match, so inserting or reordering a key shifts every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "type",
      "rowId",
      "label",
      "image",
      "state",
      "actions",
      "range",
      "unit",
      "indication",
      "onIndication",
      "offIndication",
      "value",
      "imageColor",
      "schedule"
      )

  private val componentTypeDtoAdapter: JsonAdapter<ComponentTypeDto> =
      moshi.adapter(ComponentTypeDto::class.java, emptySet(), "type")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "rowId")

  /**
   * Shared by label, image, onIndication, offIndication and value, so a JSON null for any of them
   * is stored as null rather than rejected.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "label")

  private val nullableValueDtoAdapter: JsonAdapter<ValueDto?> =
      moshi.adapter(ValueDto::class.java, emptySet(), "state")

  /**
   * Built with Types.newParameterizedType so that elements decode as ActionDto; it serves both
   * actions and schedule.
   */
  private val listOfActionDtoAdapter: JsonAdapter<List<ActionDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ActionDto::class.java),
      emptySet(), "actions")

  private val nullableRangeDtoAdapter: JsonAdapter<RangeDto?> =
      moshi.adapter(RangeDto::class.java, emptySet(), "range")

  private val unitDtoAdapter: JsonAdapter<UnitDto> =
      moshi.adapter(UnitDto::class.java, emptySet(), "unit")

  private val indicationDtoAdapter: JsonAdapter<IndicationDto> =
      moshi.adapter(IndicationDto::class.java, emptySet(), "indication")

  private val themeDtoAdapter: JsonAdapter<ThemeDto> =
      moshi.adapter(ThemeDto::class.java, emptySet(), "imageColor")

  @Volatile
  private var constructorRef: Constructor<ComponentDto>? = null

  /**
   * Capacity 34 is the exact length of the result: 21 for the prefix, 12 for the class name and 1
   * for the closing bracket.
   */
  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ComponentDto").append(')') }

  public override fun fromJson(reader: JsonReader): ComponentDto {
      // type and rowId have no default, so no bit is cleared for them and the mask test ignores
      // them.
      var type: ComponentTypeDto? = null
      var rowId: Int? = null
      var label: String? = null
      var image: String? = null
      var state: ValueDto? = null
      var actions: List<ActionDto>? = null
      var range: RangeDto? = null
      var unit: UnitDto? = null
      var indication: IndicationDto? = null
      var onIndication: String? = null
      var offIndication: String? = null
      var value: String? = null
      var imageColor: ThemeDto? = null
      var schedule: List<ActionDto>? = null
      // Each cleared bit marks a property with a default that was read from JSON.
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              0 -> type = componentTypeDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                  "type", "type", reader)
              1 -> rowId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rowId",
                  "rowId", reader)
              2 -> label = nullableStringAdapter.fromJson(reader)
              3 -> image = nullableStringAdapter.fromJson(reader)
              4 -> {
                  state = nullableValueDtoAdapter.fromJson(reader)
                  // Each bit follows its constructor position: state is parameter 4, so 0x10, and
                  // schedule is parameter 13, so 0x2000. An explicit JSON null still clears the
                  // bit and is passed as null.
                  mask0 = mask0 and 0x10.inv()
              }
              5 -> {
                  // Unlike state, actions and the other non-nullable defaulted properties reject
                  // an explicit JSON null instead of falling back to their default.
                  actions = listOfActionDtoAdapter.fromJson(reader) ?: throw
                      Util.unexpectedNull("actions", "actions", reader)
                  mask0 = mask0 and 0x20.inv()
              }
              6 -> {
                  range = nullableRangeDtoAdapter.fromJson(reader)
                  mask0 = mask0 and 0x40.inv()
              }
              7 -> {
                  unit = unitDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unit", "unit",
                      reader)
                  mask0 = mask0 and 0x80.inv()
              }
              8 -> {
                  indication = indicationDtoAdapter.fromJson(reader) ?: throw
                      Util.unexpectedNull("indication", "indication", reader)
                  mask0 = mask0 and 0x100.inv()
              }
              9 -> {
                  onIndication = nullableStringAdapter.fromJson(reader)
                  mask0 = mask0 and 0x200.inv()
              }
              10 -> {
                  offIndication = nullableStringAdapter.fromJson(reader)
                  mask0 = mask0 and 0x400.inv()
              }
              11 -> {
                  value = nullableStringAdapter.fromJson(reader)
                  mask0 = mask0 and 0x800.inv()
              }
              12 -> {
                  imageColor = themeDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                      "imageColor", "imageColor", reader)
                  mask0 = mask0 and 0x1000.inv()
              }
              13 -> {
                  schedule = listOfActionDtoAdapter.fromJson(reader) ?: throw
                      Util.unexpectedNull("schedule", "schedule", reader)
                  mask0 = mask0 and 0x2000.inv()
              }
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      // -16369 is -1 with bits 0x10 through 0x2000 cleared (their sum is 0x3FF0, which is 16368),
      // so this branch runs only when all ten defaulted keys were read; the casts below hold
      // because each of those non-nullable keys throws on null.
      if (mask0 == -16369) {
          return ComponentDto(
              type = type ?: throw Util.missingProperty("type", "type", reader),
              rowId = rowId ?: throw Util.missingProperty("rowId", "rowId", reader),
              label = label,
              image = image,
              state = state,
              actions = actions as List<ActionDto>,
              range = range,
              unit = unit as UnitDto,
              indication = indication as IndicationDto,
              onIndication = onIndication,
              offIndication = offIndication,
              value = value,
              imageColor = imageColor as ThemeDto,
              schedule = schedule as List<ActionDto>
          )
      } else {
          // Takes the fourteen properties plus the int mask and the marker of Kotlin's defaults
          // constructor, with List given raw because generics are erased. For example, JSON with
          // only type and rowId leaves mask0 at -1, so every defaulted parameter gets its declared
          // default, such as an empty actions list and UnitDto.UNKNOWN.
          val localConstructor: Constructor<ComponentDto> = this.constructorRef
              ?: ComponentDto::class.java.getDeclaredConstructor(
                  ComponentTypeDto::class.java,
                  Int::class.javaPrimitiveType,
                  String::class.java,
                  String::class.java,
                  ValueDto::class.java,
                  List::class.java,
                  RangeDto::class.java,
                  UnitDto::class.java,
                  IndicationDto::class.java,
                  String::class.java,
                  String::class.java,
                  String::class.java,
                  ThemeDto::class.java,
                  List::class.java,
                  Int::class.javaPrimitiveType,
                  Util.DEFAULT_CONSTRUCTOR_MARKER
              ).also { this.constructorRef = it }
          // A missing type or rowId throws here before the constructor runs; the trailing null
          // fills the marker parameter.
          return localConstructor.newInstance(
              type ?: throw Util.missingProperty("type", "type", reader),
              rowId ?: throw Util.missingProperty("rowId", "rowId", reader),
              label,
              image,
              state,
              actions,
              range,
              unit,
              indication,
              onIndication,
              offIndication,
              value,
              imageColor,
              schedule,
              mask0,
              null
          )
      }
  }

  /**
   * Null properties go to their nullable adapters; whether such a pair is written as null or
   * dropped depends on the writer's serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, value_: ComponentDto?) {
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("type")
      componentTypeDtoAdapter.toJson(writer, value_.type)
      writer.name("rowId")
      intAdapter.toJson(writer, value_.rowId)
      writer.name("label")
      nullableStringAdapter.toJson(writer, value_.label)
      writer.name("image")
      nullableStringAdapter.toJson(writer, value_.image)
      writer.name("state")
      nullableValueDtoAdapter.toJson(writer, value_.state)
      writer.name("actions")
      listOfActionDtoAdapter.toJson(writer, value_.actions)
      writer.name("range")
      nullableRangeDtoAdapter.toJson(writer, value_.range)
      writer.name("unit")
      unitDtoAdapter.toJson(writer, value_.unit)
      writer.name("indication")
      indicationDtoAdapter.toJson(writer, value_.indication)
      writer.name("onIndication")
      nullableStringAdapter.toJson(writer, value_.onIndication)
      writer.name("offIndication")
      nullableStringAdapter.toJson(writer, value_.offIndication)
      writer.name("value")
      nullableStringAdapter.toJson(writer, value_.value)
      writer.name("imageColor")
      themeDtoAdapter.toJson(writer, value_.imageColor)
      writer.name("schedule")
      listOfActionDtoAdapter.toJson(writer, value_.schedule)
      writer.endObject()
  }
}
