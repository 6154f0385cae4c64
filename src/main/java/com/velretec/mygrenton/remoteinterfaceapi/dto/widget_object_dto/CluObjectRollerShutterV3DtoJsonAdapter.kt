/*
 * Converts a roller-shutter CLU object between JSON and CluObjectRollerShutterV3Dto using Moshi's
 * streaming reader and writer. At construction it builds a key table and fetches ValueDto and
 * ActionDto adapters from the Moshi instance once. fromJson and toJson then hand each property's
 * nested value to those adapters. Reading matches each key against the table by index, skips
 * unknown keys, and holds values in locals until the object closes. It then checks the five
 * required properties before building the DTO. Writing emits every property under the same key
 * names and in the same order as the table, so a written object reads back through the same
 * mapping.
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
 * Keeps no per-call state: the key table and nested adapters are fixed at construction, and every
 * fromJson and toJson call reuses them.
 */
class CluObjectRollerShutterV3DtoJsonAdapter(moshi: Moshi) : JsonAdapter<CluObjectRollerShutterV3Dto>() {
    /**
     * The position of each key here is the index selectName returns, and the when branches in
     * fromJson rely on it. For example, "position" is the seventh entry, so it comes back as 6.
     * Inserting or reordering a key without renumbering those branches would route values to the
     * wrong property.
     */
    private val options = JsonReader.Options.of(
        "state", "up", "down", "loadCurrent", "overcurrent", "voltageType",
        "position", "lamelPosition", "lamelMoveTimeout",
        "distributedLogicGroup", "reversePosition", "blindsUpMaxTime", "blindsDownMaxTime",
        "mechanicalOffset", "setPositionAction", "setLamelPositionAction",
        "calibrationAction", "setBlindsMaxTimeAction", "setLamelMoveTimeoutAction",
        "moveUpAction", "moveDownAction", "startAction", "stopAction",
        "holdAction", "holdUpAction", "holdDownAction",
        "setRollerBlockedAction", "lamelStartAction", "setMechanicalOffsetAction",
        "setBlindsUpMaxTimeAction", "setBlindsDownMaxTimeAction"
    )

    /**
     * Serves the required value properties state, position and lamelPosition. Its fromJson can
     * still yield null for a JSON null, so fromJson checks each result itself. The name passed is
     * only the property it was first requested for.
     */
    private val valueDtoAdapter: JsonAdapter<ValueDto> = moshi.adapter(
        ValueDto::class.java, emptySet(), "state"
    )
    /**
     * This adapter is fetched for the same ValueDto type as the one above, and only the declared
     * Kotlin type differs. That lets the optional value properties store a null result unchanged.
     */
    private val nullableValueDtoAdapter: JsonAdapter<ValueDto?> = moshi.adapter(
        ValueDto::class.java, emptySet(), "up"
    )
    /**
     * Serves the two required actions, setPositionAction and setLamelPositionAction, whose results
     * fromJson null-checks.
     */
    private val actionDtoAdapter: JsonAdapter<ActionDto> = moshi.adapter(
        ActionDto::class.java, emptySet(), "setPositionAction"
    )
    /**
     * Serves every optional action property, from calibrationAction through
     * setBlindsDownMaxTimeAction, keeping a null result as read.
     */
    private val nullableActionDtoAdapter: JsonAdapter<ActionDto?> = moshi.adapter(
        ActionDto::class.java, emptySet(), "calibrationAction"
    )

    /**
     * Reads exactly one JSON object: each recognised key overwrites its local, and the required
     * properties are verified only after endObject. A key seen twice keeps the later value.
     * Example: an object with only state, position, lamelPosition, setPositionAction,
     * setLamelPositionAction and an extra unknown key gives a DTO whose 26 other properties are
     * null, with the unknown key skipped.
     */
    override fun fromJson (reader: JsonReader): CluObjectRollerShutterV3Dto {
        reader.beginObject()

        // Locals are nullable even for required properties so that an absent key can be told apart
        // after the loop and reported as missing.
        var state: ValueDto? = null
        var up: ValueDto? = null
        var down: ValueDto? = null
        var loadCurrent: ValueDto? = null
        var overcurrent: ValueDto? = null
        var voltageType: ValueDto? = null
        var position: ValueDto? = null
        var lamelPosition: ValueDto? = null
        var lamelMoveTimeout: ValueDto? = null
        var distributedLogicGroup: ValueDto? = null
        var reversePosition: ValueDto? = null
        var blindsUpMaxTime: ValueDto? = null
        var blindsDownMaxTime: ValueDto? = null
        var mechanicalOffset: ValueDto? = null
        var setPositionAction: ActionDto? = null
        var setLamelPositionAction: ActionDto? = null
        var calibrationAction: ActionDto? = null
        var setBlindsMaxTimeAction: ActionDto? = null
        var setLamelMoveTimeoutAction: ActionDto? = null
        var moveUpAction: ActionDto? = null
        var moveDownAction: ActionDto? = null
        var startAction: ActionDto? = null
        var stopAction: ActionDto? = null
        var holdAction: ActionDto? = null
        var holdUpAction: ActionDto? = null
        var holdDownAction: ActionDto? = null
        var setRollerBlockedAction: ActionDto? = null
        var lamelStartAction: ActionDto? = null
        var setMechanicalOffsetAction: ActionDto? = null
        var setBlindsUpMaxTimeAction: ActionDto? = null
        var setBlindsDownMaxTimeAction: ActionDto? = null

        // hasNext turns false at the object's closing brace, so each name/value pair is visited
        // once, in document order.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // On an unmatched key, selectName has not consumed the name, so both the name
                    // and its value must be skipped. Otherwise the next selectName would land on
                    // the value.
                    reader.skipName()
                    reader.skipValue()
                }
                // A required key given an explicit JSON null fails here at once, while the reader
                // still points at that key. An absent key is caught later by missingProperty
                // instead.
                0 -> state = valueDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "state", "state", reader
                )
                // Optional values accept a JSON null and store it, with the same result as leaving
                // the key out.
                1 -> up = nullableValueDtoAdapter.fromJson(reader)
                2 -> down = nullableValueDtoAdapter.fromJson(reader)
                3 -> loadCurrent = nullableValueDtoAdapter.fromJson(reader)
                4 -> overcurrent = nullableValueDtoAdapter.fromJson(reader)
                5 -> voltageType = nullableValueDtoAdapter.fromJson(reader)
                6 -> position = valueDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "position", "position", reader
                )
                7 -> lamelPosition = valueDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "lamelPosition", "lamelPosition", reader
                )
                8 -> lamelMoveTimeout = nullableValueDtoAdapter.fromJson(reader)
                9 -> distributedLogicGroup = nullableValueDtoAdapter.fromJson(reader)
                10 -> reversePosition = nullableValueDtoAdapter.fromJson(reader)
                11 -> blindsUpMaxTime = nullableValueDtoAdapter.fromJson(reader)
                12 -> blindsDownMaxTime = nullableValueDtoAdapter.fromJson(reader)
                13 -> mechanicalOffset = nullableValueDtoAdapter.fromJson(reader)
                // Required actions follow the same rule as required values: a null in the document
                // fails immediately.
                14 -> setPositionAction = actionDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "setPositionAction", "setPositionAction", reader
                )
                15 -> setLamelPositionAction = actionDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "setLamelPositionAction", "setLamelPositionAction", reader
                )
                // Optional actions, like optional values, are stored as read, null included.
                16 -> calibrationAction = nullableActionDtoAdapter.fromJson(reader)
                17 -> setBlindsMaxTimeAction = nullableActionDtoAdapter.fromJson(reader)
                18 -> setLamelMoveTimeoutAction = nullableActionDtoAdapter.fromJson(reader)
                19 -> moveUpAction = nullableActionDtoAdapter.fromJson(reader)
                20 -> moveDownAction = nullableActionDtoAdapter.fromJson(reader)
                21 -> startAction = nullableActionDtoAdapter.fromJson(reader)
                22 -> stopAction = nullableActionDtoAdapter.fromJson(reader)
                23 -> holdAction = nullableActionDtoAdapter.fromJson(reader)
                24 -> holdUpAction = nullableActionDtoAdapter.fromJson(reader)
                25 -> holdDownAction = nullableActionDtoAdapter.fromJson(reader)
                26 -> setRollerBlockedAction = nullableActionDtoAdapter.fromJson(reader)
                27 -> lamelStartAction = nullableActionDtoAdapter.fromJson(reader)
                28 -> setMechanicalOffsetAction = nullableActionDtoAdapter.fromJson(reader)
                29 -> setBlindsUpMaxTimeAction = nullableActionDtoAdapter.fromJson(reader)
                30 -> setBlindsDownMaxTimeAction = nullableActionDtoAdapter.fromJson(reader)
            }
        }
        // Consumes the closing brace so the caller's reader sits after this object. The required
        // checks below run only once the whole object has been read.
        reader.endObject()

        // The five required properties throw via missingProperty when their key never appeared.
        // The other 26 pass through as read, so an omitted optional key gives null.
        return CluObjectRollerShutterV3Dto(
            state = state ?: throw Util.missingProperty("state", "state", reader),
            up = up,
            down = down,
            loadCurrent = loadCurrent,
            overcurrent = overcurrent,
            voltageType = voltageType,
            position = position ?: throw Util.missingProperty("position", "position", reader),
            lamelPosition = lamelPosition ?: throw Util.missingProperty("lamelPosition", "lamelPosition", reader),
            lamelMoveTimeout = lamelMoveTimeout,
            distributedLogicGroup = distributedLogicGroup,
            reversePosition = reversePosition,
            blindsUpMaxTime = blindsUpMaxTime,
            blindsDownMaxTime = blindsDownMaxTime,
            mechanicalOffset = mechanicalOffset,
            setPositionAction = setPositionAction ?: throw Util.missingProperty("setPositionAction", "setPositionAction", reader),
            setLamelPositionAction = setLamelPositionAction ?: throw Util.missingProperty("setLamelPositionAction", "setLamelPositionAction", reader),
            calibrationAction = calibrationAction,
            setBlindsMaxTimeAction = setBlindsMaxTimeAction,
            setLamelMoveTimeoutAction = setLamelMoveTimeoutAction,
            moveUpAction = moveUpAction,
            moveDownAction = moveDownAction,
            startAction = startAction,
            stopAction = stopAction,
            holdAction = holdAction,
            holdUpAction = holdUpAction,
            holdDownAction = holdDownAction,
            setRollerBlockedAction = setRollerBlockedAction,
            lamelStartAction = lamelStartAction,
            setMechanicalOffsetAction = setMechanicalOffsetAction,
            setBlindsUpMaxTimeAction = setBlindsUpMaxTimeAction,
            setBlindsDownMaxTimeAction = setBlindsDownMaxTimeAction
        )
    }

    /**
     * Writes one object with all 31 keys in the key table's order, each name written just before
     * its adapter writes the value. A null DTO is rejected with a NullPointerException, so callers
     * that may pass null must wrap this adapter with nullSafe().
     */
    override fun toJson (writer: JsonWriter, value_: CluObjectRollerShutterV3Dto?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        // Required properties go through the non-null adapters and optional ones through the
        // nullable adapters, mirroring the split in fromJson.
        writer.name("state")
        valueDtoAdapter.toJson(writer, value_.state)
        writer.name("up")
        nullableValueDtoAdapter.toJson(writer, value_.up)
        writer.name("down")
        nullableValueDtoAdapter.toJson(writer, value_.down)
        writer.name("loadCurrent")
        nullableValueDtoAdapter.toJson(writer, value_.loadCurrent)
        writer.name("overcurrent")
        nullableValueDtoAdapter.toJson(writer, value_.overcurrent)
        writer.name("voltageType")
        nullableValueDtoAdapter.toJson(writer, value_.voltageType)
        writer.name("position")
        valueDtoAdapter.toJson(writer, value_.position)
        writer.name("lamelPosition")
        valueDtoAdapter.toJson(writer, value_.lamelPosition)
        writer.name("lamelMoveTimeout")
        nullableValueDtoAdapter.toJson(writer, value_.lamelMoveTimeout)
        writer.name("distributedLogicGroup")
        nullableValueDtoAdapter.toJson(writer, value_.distributedLogicGroup)
        writer.name("reversePosition")
        nullableValueDtoAdapter.toJson(writer, value_.reversePosition)
        writer.name("blindsUpMaxTime")
        nullableValueDtoAdapter.toJson(writer, value_.blindsUpMaxTime)
        writer.name("blindsDownMaxTime")
        nullableValueDtoAdapter.toJson(writer, value_.blindsDownMaxTime)
        writer.name("mechanicalOffset")
        nullableValueDtoAdapter.toJson(writer, value_.mechanicalOffset)
        writer.name("setPositionAction")
        actionDtoAdapter.toJson(writer, value_.setPositionAction)
        writer.name("setLamelPositionAction")
        actionDtoAdapter.toJson(writer, value_.setLamelPositionAction)
        writer.name("calibrationAction")
        nullableActionDtoAdapter.toJson(writer, value_.calibrationAction)
        writer.name("setBlindsMaxTimeAction")
        nullableActionDtoAdapter.toJson(writer, value_.setBlindsMaxTimeAction)
        writer.name("setLamelMoveTimeoutAction")
        nullableActionDtoAdapter.toJson(writer, value_.setLamelMoveTimeoutAction)
        writer.name("moveUpAction")
        nullableActionDtoAdapter.toJson(writer, value_.moveUpAction)
        writer.name("moveDownAction")
        nullableActionDtoAdapter.toJson(writer, value_.moveDownAction)
        writer.name("startAction")
        nullableActionDtoAdapter.toJson(writer, value_.startAction)
        writer.name("stopAction")
        nullableActionDtoAdapter.toJson(writer, value_.stopAction)
        writer.name("holdAction")
        nullableActionDtoAdapter.toJson(writer, value_.holdAction)
        writer.name("holdUpAction")
        nullableActionDtoAdapter.toJson(writer, value_.holdUpAction)
        writer.name("holdDownAction")
        nullableActionDtoAdapter.toJson(writer, value_.holdDownAction)
        writer.name("setRollerBlockedAction")
        nullableActionDtoAdapter.toJson(writer, value_.setRollerBlockedAction)
        writer.name("lamelStartAction")
        nullableActionDtoAdapter.toJson(writer, value_.lamelStartAction)
        writer.name("setMechanicalOffsetAction")
        nullableActionDtoAdapter.toJson(writer, value_.setMechanicalOffsetAction)
        writer.name("setBlindsUpMaxTimeAction")
        nullableActionDtoAdapter.toJson(writer, value_.setBlindsUpMaxTimeAction)
        writer.name("setBlindsDownMaxTimeAction")
        nullableActionDtoAdapter.toJson(writer, value_.setBlindsDownMaxTimeAction)
        // Closes the object opened by beginObject so the writer can continue with the enclosing
        // structure.
        writer.endObject()
    }

    /**
     * Returns a fixed label naming the DTO type, shown whenever the adapter is printed.
     */
    override fun toString (): String {
        return "GeneratedJsonAdapter(CluObjectRollerShutterV3Dto)"
    }
}
