/*
 * Reads and writes CluObjectSensor as a JSON object through Moshi's streaming API. Keys are
 * matched against a five-entry table. threshold, sensitivity, minValue and maxValue go through an
 * adapter that keeps nulls, while value goes through one whose null result is rejected. After the
 * object closes, a missing value key also fails. Writing emits all five keys in table order.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.ValueDto
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CluObjectSensorJsonAdapter(moshi: Moshi) : JsonAdapter<CluObjectSensor>(
) {
    /**
     * Each key's position is the index the when in fromJson matches; for example, "value" is index
     * 4.
     */
    private val options = JsonReader.Options.of(
        "threshold", "sensitivity", "minValue", "maxValue", "value"
    )

    private val nullableValueDtoAdapter: JsonAdapter<ValueDto?> = moshi.adapter(
        ValueDto::class.java, emptySet(), "threshold"
    )
    private val valueDtoAdapter: JsonAdapter<ValueDto> = moshi.adapter(
        ValueDto::class.java, emptySet(), "value"
    )

    /**
     * Unknown keys are skipped together with their values, and a repeated key keeps its last
     * value. A JSON null for value fails at once via unexpectedNull, while an absent value fails
     * after endObject via missingProperty. The four optional properties are passed positionally,
     * in constructor order.
     */
    override fun fromJson (reader: JsonReader
    ): CluObjectSensor {
        reader.beginObject()

        var threshold: ValueDto? = null
        var sensitivity: ValueDto? = null
        var minValue: ValueDto? = null
        var maxValue: ValueDto? = null
        var value: ValueDto? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> threshold = nullableValueDtoAdapter.fromJson(reader)
                1 -> sensitivity = nullableValueDtoAdapter.fromJson(reader)
                2 -> minValue = nullableValueDtoAdapter.fromJson(reader)
                3 -> maxValue = nullableValueDtoAdapter.fromJson(reader)
                4 -> value = valueDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "value__", "value", reader
                )
            }
        }
        reader.endObject()
        return CluObjectSensor(threshold, sensitivity, minValue, maxValue,
            value
                ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    /**
     * Rejects a null DTO with a NullPointerException, leaving nulls to a nullSafe() wrapper, then
     * writes each key followed by its value.
     */
    override fun toJson (writer: JsonWriter, 
                                                               value_: CluObjectSensor?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("threshold")
        nullableValueDtoAdapter.toJson(writer, value_.threshold)
        writer.name("sensitivity")
        nullableValueDtoAdapter.toJson(writer, value_.sensitivity)
        writer.name("minValue")
        nullableValueDtoAdapter.toJson(writer, value_.minValue)
        writer.name("maxValue")
        nullableValueDtoAdapter.toJson(writer, value_.maxValue)
        writer.name("value")
        valueDtoAdapter.toJson(writer, value_.value)
        writer.endObject()
    }

    /**
     * Returns a fixed label naming CluObjectSensor, used when the adapter is printed.
     */
    override fun toString (): String {
        return "GeneratedJsonAdapter(" + "CluObjectSensor" + ")"
    }
}
