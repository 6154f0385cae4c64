/*
 * Reads and writes ActionDto as a JSON object, one field at a time. Reading stores each recognised
 * name in a local variable, chosen by its position in options, skips unknown names, and builds the
 * DTO once the object closes. A required field throws both when its JSON value is null and when it
 * is absent. Writing emits all twelve names in a fixed order. The string fields share one String
 * adapter lookup, held under a nullable and a non-null type.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import dtotypes.ActionCallTypeDto
import dtotypes.EventDto

class ActionDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ActionDto>() {

    /**
     * Positions in this list are the indices matched in fromJson, so reordering or inserting a
     * name shifts every later case. For example, moving "value" to the front would store it into
     * actionName.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "actionName", "cluId", "callType", "event", "objectName", "index", "value",
        "methodId", "paramId", "paramType", "objectId", "featureId"
    )

    /**
     * The third argument only names the field in lookup errors. This adapter and stringAdapter
     * come from the same String lookup and differ only in declared nullability.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "actionName")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "cluId")

    private val actionCallTypeDtoAdapter: JsonAdapter<ActionCallTypeDto> =
        moshi.adapter(ActionCallTypeDto::class.java, emptySet(), "callType")

    private val eventDtoAdapter: JsonAdapter<EventDto> =
        moshi.adapter(EventDto::class.java, emptySet(), "event")

    /**
     * Every local starts null, so after the loop a null required local means its key never
     * appeared, while an optional one simply becomes a null property.
     */
    override fun fromJson(reader: JsonReader): ActionDto {
        var actionName: String? = null
        var cluId: String? = null
        var callType: ActionCallTypeDto? = null
        var event: EventDto? = null
        var objectName: String? = null
        var index: String? = null
        var value: String? = null
        var methodId: String? = null
        var paramId: String? = null
        var paramType: String? = null
        var objectId: String? = null
        var featureId: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName yields the matching index in options, or -1 for a name that is not
            // listed.
            when (reader.selectName(options)) {
                0 -> actionName = nullableStringAdapter.fromJson(reader)
                // A JSON null for a required field fails here immediately with unexpectedNull,
                // before the rest of the object is read.
                1 -> cluId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("cluId", "cluId", reader)
                2 -> callType = actionCallTypeDtoAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("callType", "callType", reader)
                3 -> event = eventDtoAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("event", "event", reader)
                4 -> objectName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("objectName", "objectName", reader)
                5 -> index = nullableStringAdapter.fromJson(reader)
                6 -> value = nullableStringAdapter.fromJson(reader)
                7 -> methodId = nullableStringAdapter.fromJson(reader)
                8 -> paramId = nullableStringAdapter.fromJson(reader)
                9 -> paramType = nullableStringAdapter.fromJson(reader)
                10 -> objectId = nullableStringAdapter.fromJson(reader)
                11 -> featureId = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Named arguments are evaluated in the order written, so the first missing required field
        // wins. For example, {"cluId":"1"} fails with missingProperty on callType.
        return ActionDto(
            actionName = actionName,
            cluId = cluId ?: throw Util.missingProperty("cluId", "cluId", reader),
            callType = callType ?: throw Util.missingProperty("callType", "callType", reader),
            event = event ?: throw Util.missingProperty("event", "event", reader),
            objectName = objectName ?: throw Util.missingProperty("objectName", "objectName", reader),
            index = index,
            value = value,
            methodId = methodId,
            paramId = paramId,
            paramType = paramType,
            objectId = objectId,
            featureId = featureId
        )
    }

    /**
     * A null top-level value is rejected outright, so any nullable use has to go through
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: ActionDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every property is written, including optional ones that are null; whether those nulls
        // actually appear depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("actionName")
        nullableStringAdapter.toJson(writer, value.actionName)

        writer.name("cluId")
        stringAdapter.toJson(writer, value.cluId)

        writer.name("callType")
        actionCallTypeDtoAdapter.toJson(writer, value.callType)

        writer.name("event")
        eventDtoAdapter.toJson(writer, value.event)

        writer.name("objectName")
        stringAdapter.toJson(writer, value.objectName)

        writer.name("index")
        nullableStringAdapter.toJson(writer, value.index)

        writer.name("value")
        nullableStringAdapter.toJson(writer, value.value)

        writer.name("methodId")
        nullableStringAdapter.toJson(writer, value.methodId)

        writer.name("paramId")
        nullableStringAdapter.toJson(writer, value.paramId)

        writer.name("paramType")
        nullableStringAdapter.toJson(writer, value.paramType)

        writer.name("objectId")
        nullableStringAdapter.toJson(writer, value.objectId)

        writer.name("featureId")
        nullableStringAdapter.toJson(writer, value.featureId)

        writer.endObject()
    }

    override fun toString(): String {
        // The capacity 31 is only the initial buffer size, and the built text is
        // GeneratedJsonAdapter(ActionDto).
        return StringBuilder(31)
            .append("GeneratedJsonAdapter(")
            .append("ActionDto")
            .append(')')
            .toString()
    }
}
