/*
 * Reads and writes ValueDto as a JSON object of six keys, where callType may be omitted, objectId
 * and featureId may be null or absent, and cluId, objectName and index are required. fromJson
 * records in a bit mask whether callType was seen. With it present the constructor is called
 * directly; otherwise the Kotlin defaults constructor is found once by reflection, cached, and
 * told through the mask to fill in the default. toJson passes all six keys to the writer on every
 * call.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import app.widget4.StateCallTypeDto
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class ValueDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ValueDto>() {
    /**
     * Indices 0 to 5 here match the when branches in fromJson; index 0 is callType, whose presence
     * is tracked by bit 0 of mask0.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "callType",
            "cluId",
            "objectName",
            "index",
            "objectId",
            "featureId",
        )

    private val stateCallTypeDtoAdapter: JsonAdapter<StateCallTypeDto> =
        moshi.adapter(
            StateCallTypeDto::class.java,
            emptySet(),
            "callType",
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "cluId",
        )

    /**
     * The branches using this adapter store its result even when it is null, so an explicit JSON
     * null for objectId or featureId is accepted rather than rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "objectId",
        )

    @Volatile
    private var constructorRef: Constructor<ValueDto>? = null

    override fun fromJson(reader: JsonReader): ValueDto {
        var callType: StateCallTypeDto? = null
        var cluId: String? = null
        var objectName: String? = null
        var index: String? = null
        var objectId: String? = null
        var featureId: String? = null
        // Each set bit marks a parameter that should take its default; -1 starts with all bits
        // set, and reading callType clears bit 0, so -1 and 0xFFFFFFFE gives 0xFFFFFFFE, which is
        // -2.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    callType =
                        stateCallTypeDtoAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("callType", "callType", reader)
                    // The bit is cleared only after a non-null value has been assigned, which is
                    // what lets the direct path cast callType without a check.
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }

                1 -> {
                    cluId =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("cluId", "cluId", reader)
                }

                2 -> {
                    objectName =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("objectName", "objectName", reader)
                }

                3 -> {
                    index =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("index", "index", reader)
                }

                4 -> {
                    objectId = nullableStringAdapter.fromJson(reader)
                }

                5 -> {
                    featureId = nullableStringAdapter.fromJson(reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // mask0 equals -2 only when callType was read, since it is the only parameter with a
        // default.
        if (mask0 == 0xFFFFFFFE.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ValueDto(
                callType = callType as StateCallTypeDto,
                cluId = cluId ?: throw Util.missingProperty("cluId", "cluId", reader),
                objectName =
                    objectName
                        ?: throw Util.missingProperty("objectName", "objectName", reader),
                index = index ?: throw Util.missingProperty("index", "index", reader),
                objectId = objectId,
                featureId = featureId,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ValueDto> =
                this.constructorRef ?: ValueDto::class.java.getDeclaredConstructor(
                    StateCallTypeDto::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // With mask0 still -1, bit 0 is set and the constructor substitutes ATTRIBUTE for the
            // null callType passed in; the trailing null fills the marker parameter, and required
            // keys still throw when absent.
            return localConstructor.newInstance(
                callType,
                cluId ?: throw Util.missingProperty("cluId", "cluId", reader),
                objectName ?: throw Util.missingProperty("objectName", "objectName", reader),
                index ?: throw Util.missingProperty("index", "index", reader),
                objectId,
                featureId,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: ValueDto?,
    ) {
        // Null input throws instead of being written as a JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // callType is written even when it equals the ATTRIBUTE default, so reading this output
        // back takes the direct constructor path.
        writer.beginObject()
        writer.name("callType")
        stateCallTypeDtoAdapter.toJson(writer, value.callType)
        writer.name("cluId")
        stringAdapter.toJson(writer, value.cluId)
        writer.name("objectName")
        stringAdapter.toJson(writer, value.objectName)
        writer.name("index")
        stringAdapter.toJson(writer, value.index)
        writer.name("objectId")
        nullableStringAdapter.toJson(writer, value.objectId)
        writer.name("featureId")
        nullableStringAdapter.toJson(writer, value.featureId)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(${ValueDto::class.java.simpleName})"
    }
}
