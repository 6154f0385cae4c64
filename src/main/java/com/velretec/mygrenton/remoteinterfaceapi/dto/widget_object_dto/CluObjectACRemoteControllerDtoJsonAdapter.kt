/*
 * Converts CluObjectACRemoteControllerDto to and from JSON with Moshi, one field at a time.
 * fromJson reads a single JSON object and matches each key to a fixed name table by its index. It
 * hands every value to one of three nested adapters for ValueDto or ActionDto. It builds the DTO
 * only after the object closes, so required fields are checked at the end. toJson writes all
 * twenty keys in declaration order through the same nested adapters, which are resolved once from
 * the constructor's Moshi instance and shared by both directions.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.ActionDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.ValueDto
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CluObjectACRemoteControllerDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<CluObjectACRemoteControllerDto>() {

    /**
     * The position of each name here is its case number in fromJson: selectName returns 0 for
     * "coolMasterID" up to 19 for "rotationOptions". Reordering or inserting a name without
     * renumbering the when branches would send values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "coolMasterID",
        "uids",
        "state",
        "mode",
        "supportedMode",
        "targetTemp",
        "fanSpeed",
        "setStateAction",
        "setTemperatureAction",
        "setWorkTypeAction",
        "setSpeedAction",
        "setRotationAction",
        "minTemperature",
        "maxTemperature",
        "temperatureStep",
        "workMode",
        "rotation",
        "workModeOptions",
        "speedOptions",
        "rotationOptions"
    )

    /**
     * Serves all six required ValueDto fields, not only coolMasterID, because the last argument is
     * only a label. If it returns null, the caller turns that into an exception.
     */
    private val valueDtoAdapter: JsonAdapter<ValueDto> = moshi.adapter(
        ValueDto::class.java,
        emptySet(),
        "coolMasterID"
    )

    /**
     * Has the same ValueDto type as valueDtoAdapter but is typed as nullable. The nine optional
     * ValueDto fields store its null result as is rather than rejecting it.
     */
    private val nullableValueDtoAdapter: JsonAdapter<ValueDto?> = moshi.adapter(
        ValueDto::class.java,
        emptySet(),
        "supportedMode"
    )

    /**
     * Shared by all five action fields, and each of them keeps a null result.
     */
    private val nullableActionDtoAdapter: JsonAdapter<ActionDto?> = moshi.adapter(
        ActionDto::class.java,
        emptySet(),
        "setStateAction"
    )

    /**
     * Each local starts as null, meaning the key has not been seen yet. For a required field, null
     * after the loop means the key was absent, because an explicit JSON null for that field has
     * already thrown inside the loop.
     */
    override fun fromJson(reader: JsonReader): CluObjectACRemoteControllerDto {
        var coolMasterID: ValueDto? = null
        var uids: ValueDto? = null
        var state: ValueDto? = null
        var mode: ValueDto? = null
        var supportedMode: ValueDto? = null
        var targetTemp: ValueDto? = null
        var fanSpeed: ValueDto? = null
        var setStateAction: ActionDto? = null
        var setTemperatureAction: ActionDto? = null
        var setWorkTypeAction: ActionDto? = null
        var setSpeedAction: ActionDto? = null
        var setRotationAction: ActionDto? = null
        var minTemperature: ValueDto? = null
        var maxTemperature: ValueDto? = null
        var temperatureStep: ValueDto? = null
        var workMode: ValueDto? = null
        var rotation: ValueDto? = null
        var workModeOptions: ValueDto? = null
        var speedOptions: ValueDto? = null
        var rotationOptions: ValueDto? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Keys outside the table give -1. A key that appears twice is read twice, and the
            // later value overwrites the earlier one.
            when (reader.selectName(options)) {
                // An explicit null for a required field fails at once with unexpectedNull, which
                // names the property, the JSON key and the reader's position.
                0 -> coolMasterID = valueDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "coolMasterID", "coolMasterID", reader
                )

                1 -> uids = valueDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "uids", "uids", reader
                )

                2 -> state = valueDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "state", "state", reader
                )

                3 -> mode = valueDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "mode", "mode", reader
                )

                // For optional fields, a JSON null and an absent key both end as null in the DTO,
                // and the two cases cannot be told apart afterwards.
                4 -> supportedMode = nullableValueDtoAdapter.fromJson(reader)

                5 -> targetTemp = valueDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "targetTemp", "targetTemp", reader
                )

                6 -> fanSpeed = valueDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "fanSpeed", "fanSpeed", reader
                )

                7 -> setStateAction = nullableActionDtoAdapter.fromJson(reader)

                8 -> setTemperatureAction = nullableActionDtoAdapter.fromJson(reader)

                9 -> setWorkTypeAction = nullableActionDtoAdapter.fromJson(reader)

                10 -> setSpeedAction = nullableActionDtoAdapter.fromJson(reader)

                11 -> setRotationAction = nullableActionDtoAdapter.fromJson(reader)

                12 -> minTemperature = nullableValueDtoAdapter.fromJson(reader)

                13 -> maxTemperature = nullableValueDtoAdapter.fromJson(reader)

                14 -> temperatureStep = nullableValueDtoAdapter.fromJson(reader)

                15 -> workMode = nullableValueDtoAdapter.fromJson(reader)

                16 -> rotation = nullableValueDtoAdapter.fromJson(reader)

                17 -> workModeOptions = nullableValueDtoAdapter.fromJson(reader)

                18 -> speedOptions = nullableValueDtoAdapter.fromJson(reader)

                19 -> rotationOptions = nullableValueDtoAdapter.fromJson(reader)

                -1 -> {
                    // Both calls are needed. skipName drops the unmatched key and skipValue drops
                    // its whole value, nested objects included, so the loop resumes at the next
                    // key. Unknown keys are therefore ignored, not rejected.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Required fields are checked in constructor order, so only the first missing one is
        // reported. For example, with {"uids":{...},"extra":1}, "extra" is skipped and the build
        // fails on coolMasterID before any later field is checked.
        return CluObjectACRemoteControllerDto(
            coolMasterID = coolMasterID ?: throw Util.missingProperty(
                "coolMasterID", "coolMasterID", reader
            ),
            uids = uids ?: throw Util.missingProperty("uids", "uids", reader),
            state = state ?: throw Util.missingProperty("state", "state", reader),
            mode = mode ?: throw Util.missingProperty("mode", "mode", reader),
            supportedMode = supportedMode,
            targetTemp = targetTemp ?: throw Util.missingProperty(
                "targetTemp", "targetTemp", reader
            ),
            fanSpeed = fanSpeed ?: throw Util.missingProperty("fanSpeed", "fanSpeed", reader),
            setStateAction = setStateAction,
            setTemperatureAction = setTemperatureAction,
            setWorkTypeAction = setWorkTypeAction,
            setSpeedAction = setSpeedAction,
            setRotationAction = setRotationAction,
            minTemperature = minTemperature,
            maxTemperature = maxTemperature,
            temperatureStep = temperatureStep,
            workMode = workMode,
            rotation = rotation,
            workModeOptions = workModeOptions,
            speedOptions = speedOptions,
            rotationOptions = rotationOptions
        )
    }

    override fun toJson(writer: JsonWriter, value: CluObjectACRemoteControllerDto?) {
        // This adapter never writes a whole-object null, so callers that may pass null must wrap
        // it with nullSafe(), as the message says.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in constructor order, always all twenty. For the fourteen nullable
        // fields a null value goes to the nested adapter, and whether the key then shows as null
        // or is dropped depends on that adapter and the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("coolMasterID")
        valueDtoAdapter.toJson(writer, value.coolMasterID)
        writer.name("uids")
        valueDtoAdapter.toJson(writer, value.uids)
        writer.name("state")
        valueDtoAdapter.toJson(writer, value.state)
        writer.name("mode")
        valueDtoAdapter.toJson(writer, value.mode)
        writer.name("supportedMode")
        nullableValueDtoAdapter.toJson(writer, value.supportedMode)
        writer.name("targetTemp")
        valueDtoAdapter.toJson(writer, value.targetTemp)
        writer.name("fanSpeed")
        valueDtoAdapter.toJson(writer, value.fanSpeed)
        writer.name("setStateAction")
        nullableActionDtoAdapter.toJson(writer, value.setStateAction)
        writer.name("setTemperatureAction")
        nullableActionDtoAdapter.toJson(writer, value.setTemperatureAction)
        writer.name("setWorkTypeAction")
        nullableActionDtoAdapter.toJson(writer, value.setWorkTypeAction)
        writer.name("setSpeedAction")
        nullableActionDtoAdapter.toJson(writer, value.setSpeedAction)
        writer.name("setRotationAction")
        nullableActionDtoAdapter.toJson(writer, value.setRotationAction)
        writer.name("minTemperature")
        nullableValueDtoAdapter.toJson(writer, value.minTemperature)
        writer.name("maxTemperature")
        nullableValueDtoAdapter.toJson(writer, value.maxTemperature)
        writer.name("temperatureStep")
        nullableValueDtoAdapter.toJson(writer, value.temperatureStep)
        writer.name("workMode")
        nullableValueDtoAdapter.toJson(writer, value.workMode)
        writer.name("rotation")
        nullableValueDtoAdapter.toJson(writer, value.rotation)
        writer.name("workModeOptions")
        nullableValueDtoAdapter.toJson(writer, value.workModeOptions)
        writer.name("speedOptions")
        nullableValueDtoAdapter.toJson(writer, value.speedOptions)
        writer.name("rotationOptions")
        nullableValueDtoAdapter.toJson(writer, value.rotationOptions)
        writer.endObject()
    }

    /**
     * This is the text shown when the adapter itself is printed, for example in logs or while
     * debugging.
     */
    override fun toString(): String = "GeneratedJsonAdapter(CluObjectACRemoteControllerDto)"
}
