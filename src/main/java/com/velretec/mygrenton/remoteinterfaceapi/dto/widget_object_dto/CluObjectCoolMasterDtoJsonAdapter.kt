/*
 * Converts CluObjectCoolMasterDto to and from a JSON object with Moshi, handing each of its 26
 * properties to a ValueDto or ActionDto adapter taken from the Moshi instance at construction.
 * fromJson reads keys in any order and matches them against a fixed name table. It holds each
 * value in a local until the object ends, and only then checks the required properties and builds
 * the DTO. Optional properties go through the nullable delegates; a required property that is null
 * or absent makes fromJson throw. toJson writes every property, optional ones included, in table
 * order.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.ActionDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.ValueDto
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Needs a Moshi instance that can supply adapters for ValueDto and ActionDto, because all four
 * delegates are looked up in the constructor. Parsing state lives only in fromJson's locals, so
 * the adapter's fields never change after construction.
 */
class CluObjectCoolMasterDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<CluObjectCoolMasterDto>() {
    /**
     * The index of a name in this table is what selectName returns, so each position must stay in
     * step with the when branches in fromJson. For example, "mode" is entry 6 and
     * "switchModeAction" is entry 25. Inserting or reordering a name without renumbering the
     * branches would store values in the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("coolMasterID", "uids", "supportedModes",
        "supportedFanSpeeds", "supportedLouverPositions", "state", "mode", "targetTemp", "fanSpeed",
        "louverPosition", "ambientTemp", "failureCode", "status", "setCoolMasterIDAction", "setUIDsAction",
        "setSupportedModes", "setSupportedFanSpeeds", "setSupportedLouverPositions", "setStateAction",
        "setModeAction", "setTargetTempAction", "setFanSpeedAction", "setLouverPosition", "turnOnAction",
        "turnOffAction", "switchModeAction")

    /**
     * Both ValueDto fields come from the same lookup and differ only in their declared Kotlin
     * nullability, which decides whether fromJson checks their results for null. The property name
     * passed appears only in the error Moshi reports if it cannot find an adapter.
     */
    private val nullableValueDtoAdapter: JsonAdapter<ValueDto?> =
        moshi.adapter(ValueDto::class.java, emptySet(), "coolMasterID")

    /**
     * Serves the required ValueDto properties; a null it returns is rejected in fromJson rather
     * than stored.
     */
    private val valueDtoAdapter: JsonAdapter<ValueDto> =
        moshi.adapter(ValueDto::class.java, emptySet(), "supportedModes")

    /**
     * Serves the optional actions, whose values may be JSON null or missing altogether.
     */
    private val nullableActionDtoAdapter: JsonAdapter<ActionDto?> =
        moshi.adapter(ActionDto::class.java, emptySet(), "setCoolMasterIDAction")

    /**
     * Serves the six required actions, setModeAction through turnOffAction; switchModeAction comes
     * later in the table but goes through the nullable delegate.
     */
    private val actionDtoAdapter: JsonAdapter<ActionDto> =
        moshi.adapter(ActionDto::class.java, emptySet(), "setModeAction")

    /**
     * Builds a fixed label naming the target class. The initial capacity of 44 equals the label's
     * length (21 + 22 + 1 characters), so the builder never has to grow.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("CluObjectCoolMasterDto").append(')')
    }

    /**
     * Expects the reader at the start of a JSON object and leaves it just past the object's end.
     * Every local starts as null, so null also means "not seen yet". For a required property, an
     * explicit JSON null is caught inside the loop, while a key that never appears is caught after
     * it. If a key repeats, the later value replaces the earlier one.
     */
    override fun fromJson(reader: JsonReader): CluObjectCoolMasterDto {
        var coolMasterID: ValueDto? = null
        var uids: ValueDto? = null
        var supportedModes: ValueDto? = null
        var supportedFanSpeeds: ValueDto? = null
        var supportedLouverPositions: ValueDto? = null
        var state: ValueDto? = null
        var mode: ValueDto? = null
        var targetTemp: ValueDto? = null
        var fanSpeed: ValueDto? = null
        var louverPosition: ValueDto? = null
        var ambientTemp: ValueDto? = null
        var failureCode: ValueDto? = null
        var status: ValueDto? = null
        var setCoolMasterIDAction: ActionDto? = null
        var setUIDsAction: ActionDto? = null
        var setSupportedModes: ActionDto? = null
        var setSupportedFanSpeeds: ActionDto? = null
        var setSupportedLouverPositions: ActionDto? = null
        var setStateAction: ActionDto? = null
        var setModeAction: ActionDto? = null
        var setTargetTempAction: ActionDto? = null
        var setFanSpeedAction: ActionDto? = null
        var setLouverPosition: ActionDto? = null
        var turnOnAction: ActionDto? = null
        var turnOffAction: ActionDto? = null
        var switchModeAction: ActionDto? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName compares the next key with the options table and returns its index, or -1
            // when there is no match.
            when (reader.selectName(options)) {
                -1 -> {
                    // On -1, selectName has not consumed the name, so skipName and then skipValue
                    // must both run to step over the whole pair; unknown keys are therefore
                    // ignored without error.
                    reader.skipName()
                    reader.skipValue()
                }
                // Optional: a JSON null or an absent key leaves coolMasterID null, and both are
                // accepted.
                0 -> coolMasterID = nullableValueDtoAdapter.fromJson(reader)
                1 -> uids = nullableValueDtoAdapter.fromJson(reader)
                // Each required property is checked twice. Here, an explicit JSON null throws at
                // once and the error carries the reader's path. After the loop, a key that never
                // appeared throws missingProperty.
                2 -> {
                    supportedModes = valueDtoAdapter.fromJson(reader)
                    if (supportedModes == null) throw Util.unexpectedNull("supportedModes", "supportedModes", reader)
                }
                3 -> {
                    supportedFanSpeeds = valueDtoAdapter.fromJson(reader)
                    if (supportedFanSpeeds == null) throw Util.unexpectedNull("supportedFanSpeeds", "supportedFanSpeeds", reader)
                }
                4 -> {
                    supportedLouverPositions = valueDtoAdapter.fromJson(reader)
                    if (supportedLouverPositions == null) throw Util.unexpectedNull("supportedLouverPositions", "supportedLouverPositions", reader)
                }
                5 -> {
                    state = valueDtoAdapter.fromJson(reader)
                    if (state == null) throw Util.unexpectedNull("state", "state", reader)
                }
                6 -> {
                    mode = valueDtoAdapter.fromJson(reader)
                    if (mode == null) throw Util.unexpectedNull("mode", "mode", reader)
                }
                7 -> {
                    targetTemp = valueDtoAdapter.fromJson(reader)
                    if (targetTemp == null) throw Util.unexpectedNull("targetTemp", "targetTemp", reader)
                }
                8 -> {
                    fanSpeed = valueDtoAdapter.fromJson(reader)
                    if (fanSpeed == null) throw Util.unexpectedNull("fanSpeed", "fanSpeed", reader)
                }
                9 -> {
                    louverPosition = valueDtoAdapter.fromJson(reader)
                    if (louverPosition == null) throw Util.unexpectedNull("louverPosition", "louverPosition", reader)
                }
                10 -> {
                    ambientTemp = valueDtoAdapter.fromJson(reader)
                    if (ambientTemp == null) throw Util.unexpectedNull("ambientTemp", "ambientTemp", reader)
                }
                // failureCode sits among the required values but is read through the nullable
                // delegate, so it may be null or absent.
                11 -> failureCode = nullableValueDtoAdapter.fromJson(reader)
                12 -> {
                    status = valueDtoAdapter.fromJson(reader)
                    if (status == null) throw Util.unexpectedNull("status", "status", reader)
                }
                // Entries 13 to 18 and entry 25 are optional actions and are stored without any
                // null check.
                13 -> setCoolMasterIDAction = nullableActionDtoAdapter.fromJson(reader)
                14 -> setUIDsAction = nullableActionDtoAdapter.fromJson(reader)
                15 -> setSupportedModes = nullableActionDtoAdapter.fromJson(reader)
                16 -> setSupportedFanSpeeds = nullableActionDtoAdapter.fromJson(reader)
                17 -> setSupportedLouverPositions = nullableActionDtoAdapter.fromJson(reader)
                18 -> setStateAction = nullableActionDtoAdapter.fromJson(reader)
                19 -> {
                    setModeAction = actionDtoAdapter.fromJson(reader)
                    if (setModeAction == null) throw Util.unexpectedNull("setModeAction", "setModeAction", reader)
                }
                20 -> {
                    setTargetTempAction = actionDtoAdapter.fromJson(reader)
                    if (setTargetTempAction == null) throw Util.unexpectedNull("setTargetTempAction", "setTargetTempAction", reader)
                }
                21 -> {
                    setFanSpeedAction = actionDtoAdapter.fromJson(reader)
                    if (setFanSpeedAction == null) throw Util.unexpectedNull("setFanSpeedAction", "setFanSpeedAction", reader)
                }
                22 -> {
                    setLouverPosition = actionDtoAdapter.fromJson(reader)
                    if (setLouverPosition == null) throw Util.unexpectedNull("setLouverPosition", "setLouverPosition", reader)
                }
                23 -> {
                    turnOnAction = actionDtoAdapter.fromJson(reader)
                    if (turnOnAction == null) throw Util.unexpectedNull("turnOnAction", "turnOnAction", reader)
                }
                24 -> {
                    turnOffAction = actionDtoAdapter.fromJson(reader)
                    if (turnOffAction == null) throw Util.unexpectedNull("turnOffAction", "turnOffAction", reader)
                }
                25 -> switchModeAction = nullableActionDtoAdapter.fromJson(reader)
            }
        }
        // Consumes the closing brace, leaving the reader positioned after this object.
        reader.endObject()
        // These checks can only run once the whole object has been read, because a key may appear
        // anywhere in it. They run in table order, so if both state and mode are absent, the error
        // names state.
        if (supportedModes == null) {
            throw Util.missingProperty("supportedModes",
                "supportedModes", reader)
        }
        if (supportedFanSpeeds == null) {
            throw Util.missingProperty("supportedFanSpeeds",
                "supportedFanSpeeds", reader)
        }
        if (supportedLouverPositions == null) {
            throw Util.missingProperty("supportedLouverPositions",
                "supportedLouverPositions", reader)
        }
        if (state == null) {
            throw Util.missingProperty("state", "state", reader)
        }
        if (mode == null) {
            throw Util.missingProperty("mode", "mode", reader)
        }
        if (targetTemp == null) {
            throw Util.missingProperty("targetTemp", "targetTemp", reader)
        }
        if (fanSpeed == null) {
            throw Util.missingProperty("fanSpeed", "fanSpeed", reader)
        }
        if (louverPosition == null) {
            throw Util.missingProperty("louverPosition", "louverPosition", reader)
        }
        if (ambientTemp == null) {
            throw Util.missingProperty("ambientTemp", "ambientTemp", reader)
        }
        if (status == null) {
            throw Util.missingProperty("status", "status", reader)
        }
        if (setModeAction == null) {
            throw Util.missingProperty("setModeAction", "setModeAction", reader)
        }
        if (setTargetTempAction == null) {
            throw Util.missingProperty("setTargetTempAction", "setTargetTempAction", reader)
        }
        if (setFanSpeedAction == null) {
            throw Util.missingProperty("setFanSpeedAction", "setFanSpeedAction", reader)
        }
        if (setLouverPosition == null) {
            throw Util.missingProperty("setLouverPosition", "setLouverPosition", reader)
        }
        if (turnOnAction == null) {
            throw Util.missingProperty("turnOnAction", "turnOnAction", reader)
        }
        if (turnOffAction == null) {
            throw Util.missingProperty("turnOffAction", "turnOffAction", reader)
        }
        // Each required local has been smart-cast to non-null by the throws above, so the
        // constructor receives non-null ValueDto and ActionDto values, while optional ones pass
        // through as they are.
        return CluObjectCoolMasterDto(
            coolMasterID = coolMasterID,
            uids = uids,
            supportedModes = supportedModes,
            supportedFanSpeeds = supportedFanSpeeds,
            supportedLouverPositions = supportedLouverPositions,
            state = state,
            mode = mode,
            targetTemp = targetTemp,
            fanSpeed = fanSpeed,
            louverPosition = louverPosition,
            ambientTemp = ambientTemp,
            failureCode = failureCode,
            status = status,
            setCoolMasterIDAction = setCoolMasterIDAction,
            setUIDsAction = setUIDsAction,
            setSupportedModes = setSupportedModes,
            setSupportedFanSpeeds = setSupportedFanSpeeds,
            setSupportedLouverPositions = setSupportedLouverPositions,
            setStateAction = setStateAction,
            setModeAction = setModeAction,
            setTargetTempAction = setTargetTempAction,
            setFanSpeedAction = setFanSpeedAction,
            setLouverPosition = setLouverPosition,
            turnOnAction = turnOnAction,
            turnOffAction = turnOffAction,
            switchModeAction = switchModeAction
        )
    }

    /**
     * A null DTO throws NullPointerException instead of being written as JSON null, so callers
     * that need null support must use nullSafe() on this adapter. Otherwise it writes one object
     * with all 26 keys in the same order as the options table, each value handed to its matching
     * delegate.
     */
    override fun toJson(writer: JsonWriter, value_: CluObjectCoolMasterDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Optional properties are passed as they are, null included, so whether a null is written
        // or dropped depends on the delegate adapter and the writer's settings.
        writer.name("coolMasterID")
        nullableValueDtoAdapter.toJson(writer, value_.coolMasterID)
        writer.name("uids")
        nullableValueDtoAdapter.toJson(writer, value_.uids)
        writer.name("supportedModes")
        valueDtoAdapter.toJson(writer, value_.supportedModes)
        writer.name("supportedFanSpeeds")
        valueDtoAdapter.toJson(writer, value_.supportedFanSpeeds)
        writer.name("supportedLouverPositions")
        valueDtoAdapter.toJson(writer, value_.supportedLouverPositions)
        writer.name("state")
        valueDtoAdapter.toJson(writer, value_.state)
        writer.name("mode")
        valueDtoAdapter.toJson(writer, value_.mode)
        writer.name("targetTemp")
        valueDtoAdapter.toJson(writer, value_.targetTemp)
        writer.name("fanSpeed")
        valueDtoAdapter.toJson(writer, value_.fanSpeed)
        writer.name("louverPosition")
        valueDtoAdapter.toJson(writer, value_.louverPosition)
        writer.name("ambientTemp")
        valueDtoAdapter.toJson(writer, value_.ambientTemp)
        writer.name("failureCode")
        nullableValueDtoAdapter.toJson(writer, value_.failureCode)
        writer.name("status")
        valueDtoAdapter.toJson(writer, value_.status)
        writer.name("setCoolMasterIDAction")
        nullableActionDtoAdapter.toJson(writer, value_.setCoolMasterIDAction)
        writer.name("setUIDsAction")
        nullableActionDtoAdapter.toJson(writer, value_.setUIDsAction)
        writer.name("setSupportedModes")
        nullableActionDtoAdapter.toJson(writer, value_.setSupportedModes)
        writer.name("setSupportedFanSpeeds")
        nullableActionDtoAdapter.toJson(writer, value_.setSupportedFanSpeeds)
        writer.name("setSupportedLouverPositions")
        nullableActionDtoAdapter.toJson(writer, value_.setSupportedLouverPositions)
        writer.name("setStateAction")
        nullableActionDtoAdapter.toJson(writer, value_.setStateAction)
        writer.name("setModeAction")
        actionDtoAdapter.toJson(writer, value_.setModeAction)
        writer.name("setTargetTempAction")
        actionDtoAdapter.toJson(writer, value_.setTargetTempAction)
        writer.name("setFanSpeedAction")
        actionDtoAdapter.toJson(writer, value_.setFanSpeedAction)
        writer.name("setLouverPosition")
        actionDtoAdapter.toJson(writer, value_.setLouverPosition)
        writer.name("turnOnAction")
        actionDtoAdapter.toJson(writer, value_.turnOnAction)
        writer.name("turnOffAction")
        actionDtoAdapter.toJson(writer, value_.turnOffAction)
        // switchModeAction, the last key, is optional like the actions at entries 13 to 18.
        writer.name("switchModeAction")
        nullableActionDtoAdapter.toJson(writer, value_.switchModeAction)
        writer.endObject()
    }
}
