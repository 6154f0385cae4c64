/*
 * Converts thermostat widget JSON objects to CluThermostatV2Dto and back using Moshi. fromJson
 * reads keys in any order and matches each one by its index in the options table. It passes each
 * value to a ValueDto or ActionDto adapter obtained once from the Moshi instance, and records in
 * mask0 which of the five optional keys were seen. When all five appeared it calls the primary
 * constructor directly; otherwise it reflectively calls a constructor that takes the mask and
 * fills in defaults, caching that constructor in constructorRef. toJson writes every property back
 * under the same nineteen key names in a fixed order.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.ActionDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.ValueDto
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CluThermostatV2DtoJsonAdapter(moshi: Moshi) :
  JsonAdapter<CluThermostatV2Dto>() {
  /**
   * Index order in this table is the contract for the when branches in fromJson: selectName
   * returns a key's position here (0 for maxTemperature, 18 for fanControlOutValue) or -1 for an
   * unlisted key. Inserting or reordering names therefore shifts every branch and the mask bits of
   * the optional fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "maxTemperature", "setMaxTemperatureAction", "minTemperature",
    "setMinTemperatureAction", "targetTemperature", "setTargetTemperatureAction",
    "currentTemperature", "setModeAction", "mode", "controlOutValue",
    "setScheduleDataAction", "scheduleData", "setStateAction", "state",
    "controlDirection", "setControlDirection", "fanMode", "setFanMode",
    "fanControlOutValue",
  )

  /**
   * Shared by every required ValueDto property for both reading and writing; the name argument
   * only labels the lookup and does not tie the adapter to maxTemperature.
   */
  private val valueDtoAdapter: JsonAdapter<ValueDto> =
    moshi.adapter(ValueDto::class.java, kotlin.collections.emptySet(), "maxTemperature")

  /**
   * Shared in the same way by every required ActionDto property.
   */
  private val actionDtoAdapter: JsonAdapter<ActionDto> =
    moshi.adapter(ActionDto::class.java, kotlin.collections.emptySet(), "setMaxTemperatureAction")

  /**
   * Used for the optional ValueDto properties, whose JSON value may be null and is stored as null
   * instead of raising an error.
   */
  private val nullableValueDtoAdapter: JsonAdapter<ValueDto> =
    moshi.adapter(ValueDto::class.java, kotlin.collections.emptySet(), "controlDirection")

  /**
   * Counterpart of nullableValueDtoAdapter for the optional ActionDto properties.
   */
  private val nullableActionDtoAdapter: JsonAdapter<ActionDto> =
    moshi.adapter(ActionDto::class.java, kotlin.collections.emptySet(), "setControlDirection")

  @Volatile
  private var constructorRef: Constructor<CluThermostatV2Dto>? = null

  /**
   * Expects the reader to be positioned at an object. A repeated key overwrites the earlier value,
   * and a required key that is absent fails with missingProperty, while one present as JSON null
   * fails earlier with unexpectedNull.
   */
  override fun fromJson(reader: JsonReader): CluThermostatV2Dto {
    var maxTemperature: ValueDto? = null
    var setMaxTemperatureAction: ActionDto? = null
    var minTemperature: ValueDto? = null
    var setMinTemperatureAction: ActionDto? = null
    var targetTemperature: ValueDto? = null
    var setTargetTemperatureAction: ActionDto? = null
    var currentTemperature: ValueDto? = null
    var setModeAction: ActionDto? = null
    var mode: ValueDto? = null
    var controlOutValue: ValueDto? = null
    var setScheduleDataAction: ActionDto? = null
    var scheduleData: ValueDto? = null
    var setStateAction: ActionDto? = null
    var state: ValueDto? = null
    var controlDirection: ValueDto? = null
    var setControlDirection: ActionDto? = null
    var fanMode: ValueDto? = null
    var setFanMode: ActionDto? = null
    var fanControlOutValue: ValueDto? = null
    // Starts with every bit set; branches 14 to 18 clear bits 14 to 18 when their key is read, so
    // a set bit there means that optional property was absent. Bits 0 to 13 are never cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown key: the name and its whole value, nested content included, are discarded so
          // extra fields do not fail the parse.
          reader.skipName()
          reader.skipValue()
        }

        // Required field: a JSON null fails at once, naming the key and the reader's path, instead
        // of waiting for the missing-property check after the loop.
        0 -> maxTemperature = valueDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
          "maxTemperature",
          "maxTemperature",
          reader,
        )

        1 -> setMaxTemperatureAction = actionDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
          "setMaxTemperatureAction", "setMaxTemperatureAction", reader,
        )

        2 -> minTemperature = valueDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
          "minTemperature",
          "minTemperature",
          reader,
        )

        3 -> setMinTemperatureAction = actionDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
          "setMinTemperatureAction", "setMinTemperatureAction", reader,
        )

        4 -> targetTemperature = valueDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
          "targetTemperature", "targetTemperature", reader,
        )

        5 -> setTargetTemperatureAction =
          actionDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "setTargetTemperatureAction", "setTargetTemperatureAction", reader,
          )

        6 -> currentTemperature = valueDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
          "currentTemperature", "currentTemperature", reader,
        )

        7 -> setModeAction = actionDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
          "setModeAction", "setModeAction", reader,
        )

        8 -> mode = valueDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
          "mode",
          "mode",
          reader,
        )

        9 -> controlOutValue = valueDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
          "controlOutValue", "controlOutValue", reader,
        )

        10 -> setScheduleDataAction = actionDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
          "setScheduleDataAction", "setScheduleDataAction", reader,
        )

        11 -> scheduleData = valueDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
          "scheduleData",
          "scheduleData",
          reader,
        )

        12 -> setStateAction = actionDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
          "setStateAction", "setStateAction", reader,
        )

        13 -> state = valueDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
          "state",
          "state",
          reader,
        )

        14 -> {
          // An explicit null is accepted and still clears the bit, so a key present as null yields
          // null in the result rather than the class default.
          controlDirection = nullableValueDtoAdapter.fromJson(reader)
          // 0x4000 is bit 14, matching this key's index in options; the next four branches use
          // bits 15 to 18 the same way.
          mask0 = mask0 and 0x4000.inv()
        }

        15 -> {
          setControlDirection = nullableActionDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x8000.inv()
        }

        16 -> {
          fanMode = nullableValueDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x10000.inv()
        }

        17 -> {
          setFanMode = nullableActionDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x20000.inv()
        }

        18 -> {
          fanControlOutValue = nullableValueDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x40000.inv()
        }
      }
    }
    reader.endObject()
    // 0xfff83fff is -1 with 0x7c000 (bits 14 to 18) cleared, so this path runs only when all five
    // optional keys were present. Example: input with only controlDirection and fanMode gives -1 &
    // ~0x4000 & ~0x10000 = 0xfffebfff, which differs, so the reflective branch runs.
    if (mask0 == 0xfff83fff.toInt()) {
      // Every optional value was read here, so the ordinary constructor needs no defaults; each
      // required value still throws missingProperty if its key never appeared.
      return CluThermostatV2Dto(
        maxTemperature = maxTemperature ?: throw Util.missingProperty(
          "maxTemperature",
          "maxTemperature",
          reader,
        ),
        setMaxTemperatureAction = setMaxTemperatureAction ?: throw Util.missingProperty(
          "setMaxTemperatureAction", "setMaxTemperatureAction", reader,
        ),
        minTemperature = minTemperature ?: throw Util.missingProperty(
          "minTemperature",
          "minTemperature",
          reader,
        ),
        setMinTemperatureAction = setMinTemperatureAction
          ?: throw Util.missingProperty(
            "setMinTemperatureAction", "setMinTemperatureAction", reader,
          ),
        targetTemperature = targetTemperature ?: throw Util.missingProperty(
          "targetTemperature", "targetTemperature", reader,
        ),
        setTargetTemperatureAction = setTargetTemperatureAction
          ?: throw Util.missingProperty(
            "setTargetTemperatureAction", "setTargetTemperatureAction", reader,
          ),
        currentTemperature = currentTemperature
          ?: throw Util.missingProperty(
            "currentTemperature", "currentTemperature", reader,
          ),
        setModeAction = setModeAction ?: throw Util.missingProperty(
          "setModeAction",
          "setModeAction",
          reader,
        ),
        mode = mode ?: throw Util.missingProperty("mode", "mode", reader),
        controlOutValue = controlOutValue ?: throw Util.missingProperty(
          "controlOutValue", "controlOutValue", reader,
        ),
        setScheduleDataAction = setScheduleDataAction
          ?: throw Util.missingProperty(
            "setScheduleDataAction", "setScheduleDataAction", reader,
          ),
        scheduleData = scheduleData ?: throw Util.missingProperty(
          "scheduleData",
          "scheduleData",
          reader,
        ),
        setStateAction = setStateAction ?: throw Util.missingProperty(
          "setStateAction",
          "setStateAction",
          reader,
        ),
        state = state ?: throw Util.missingProperty("state", "state", reader),
        controlDirection = controlDirection,
        setControlDirection = setControlDirection,
        fanMode = fanMode,
        setFanMode = setFanMode,
        fanControlOutValue = fanControlOutValue,
      )
    } else {
      // The cache is read once into a local so the null check and the later call use the same
      // reference.
      @Suppress("UNCHECKED_CAST")
      var constructor = this.constructorRef
      if (constructor == null) {
        // The parameter list must mirror the nineteen property types of the primary constructor in
        // declaration order, followed by the int mask and the marker type. If CluThermostatV2Dto
        // gains, loses or reorders a property without this list changing, the lookup throws
        // NoSuchMethodException.
        constructor = CluThermostatV2Dto::class.java.getDeclaredConstructor(
          ValueDto::class.java,
          ActionDto::class.java,
          ValueDto::class.java,
          ActionDto::class.java,
          ValueDto::class.java,
          ActionDto::class.java,
          ValueDto::class.java,
          ActionDto::class.java,
          ValueDto::class.java,
          ValueDto::class.java,
          ActionDto::class.java,
          ValueDto::class.java,
          ActionDto::class.java,
          ValueDto::class.java,
          ValueDto::class.java,
          ActionDto::class.java,
          ValueDto::class.java,
          ActionDto::class.java,
          ValueDto::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER,
        )
        this.constructorRef = constructor
      }

      // mask0 is passed unchanged, and each of bits 14 to 18 still set makes the constructor use
      // the declared default for that optional property. With the 0xfffebfff mask above,
      // setControlDirection, setFanMode and fanControlOutValue get defaults; the trailing null
      // fills the marker parameter.
      return constructor.newInstance(
        maxTemperature ?: throw Util.missingProperty(
          "maxTemperature",
          "maxTemperature",
          reader,
        ),
        setMaxTemperatureAction ?: throw Util.missingProperty(
          "setMaxTemperatureAction", "setMaxTemperatureAction", reader,
        ),
        minTemperature ?: throw Util.missingProperty(
          "minTemperature",
          "minTemperature",
          reader,
        ),
        setMinTemperatureAction ?: throw Util.missingProperty(
          "setMinTemperatureAction", "setMinTemperatureAction", reader,
        ),
        targetTemperature ?: throw Util.missingProperty(
          "targetTemperature", "targetTemperature", reader,
        ),
        setTargetTemperatureAction ?: throw Util.missingProperty(
          "setTargetTemperatureAction", "setTargetTemperatureAction", reader,
        ),
        currentTemperature ?: throw Util.missingProperty(
          "currentTemperature", "currentTemperature", reader,
        ),
        setModeAction ?: throw Util.missingProperty(
          "setModeAction",
          "setModeAction",
          reader,
        ),
        mode ?: throw Util.missingProperty("mode", "mode", reader),
        controlOutValue ?: throw Util.missingProperty(
          "controlOutValue", "controlOutValue", reader,
        ),
        setScheduleDataAction ?: throw Util.missingProperty(
          "setScheduleDataAction", "setScheduleDataAction", reader,
        ),
        scheduleData ?: throw Util.missingProperty(
          "scheduleData",
          "scheduleData",
          reader,
        ),
        setStateAction ?: throw Util.missingProperty(
          "setStateAction",
          "setStateAction",
          reader,
        ),
        state ?: throw Util.missingProperty("state", "state", reader),
        controlDirection,
        setControlDirection,
        fanMode,
        setFanMode,
        fanControlOutValue,
        mask0,
        null,
      )
    }
  }

  /**
   * Emits the name of all nineteen keys in options order, optional ones included; what a null
   * optional value produces is left to the nullable adapters and the writer's settings. A null
   * object is rejected, so callers that may pass null wrap this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: CluThermostatV2Dto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("maxTemperature")
    valueDtoAdapter.toJson(writer, value.maxTemperature)
    writer.name("setMaxTemperatureAction")
    actionDtoAdapter.toJson(writer, value.setMaxTemperatureAction)
    writer.name("minTemperature")
    valueDtoAdapter.toJson(writer, value.minTemperature)
    writer.name("setMinTemperatureAction")
    actionDtoAdapter.toJson(writer, value.setMinTemperatureAction)
    writer.name("targetTemperature")
    valueDtoAdapter.toJson(writer, value.targetTemperature)
    writer.name("setTargetTemperatureAction")
    actionDtoAdapter.toJson(writer, value.setTargetTemperatureAction)
    writer.name("currentTemperature")
    valueDtoAdapter.toJson(writer, value.currentTemperature)
    writer.name("setModeAction")
    actionDtoAdapter.toJson(writer, value.setModeAction)
    writer.name("mode")
    valueDtoAdapter.toJson(writer, value.mode)
    writer.name("controlOutValue")
    valueDtoAdapter.toJson(writer, value.controlOutValue)
    writer.name("setScheduleDataAction")
    actionDtoAdapter.toJson(writer, value.setScheduleDataAction)
    writer.name("scheduleData")
    valueDtoAdapter.toJson(writer, value.scheduleData)
    writer.name("setStateAction")
    actionDtoAdapter.toJson(writer, value.setStateAction)
    writer.name("state")
    valueDtoAdapter.toJson(writer, value.state)
    writer.name("controlDirection")
    nullableValueDtoAdapter.toJson(writer, value.controlDirection)
    writer.name("setControlDirection")
    nullableActionDtoAdapter.toJson(writer, value.setControlDirection)
    writer.name("fanMode")
    nullableValueDtoAdapter.toJson(writer, value.fanMode)
    writer.name("setFanMode")
    nullableActionDtoAdapter.toJson(writer, value.setFanMode)
    writer.name("fanControlOutValue")
    nullableValueDtoAdapter.toJson(writer, value.fanControlOutValue)
    writer.endObject()
  }

  /**
   * Capacity 40 matches the result exactly: 21 characters of prefix, 18 of type name and the
   * closing parenthesis.
   */
  override fun toString(): String {
    return StringBuilder(40)
      .append("GeneratedJsonAdapter(")
      .append("CluThermostatV2Dto")
      .append(')')
      .toString()
  }
}
