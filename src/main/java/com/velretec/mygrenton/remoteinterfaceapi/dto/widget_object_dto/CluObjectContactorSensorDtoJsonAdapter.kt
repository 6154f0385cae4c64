/*
 * Converts a CluObjectContactorSensorDto to and from a JSON object with Moshi. "value" is required
 * and must not be null, while "clickAction" is optional. fromJson accepts the keys in any order,
 * skips unknown ones and checks for the required key only after the object closes. toJson writes
 * both keys in order and passes each to its own adapter.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.ActionDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.ValueDto
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CluObjectContactorSensorDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<CluObjectContactorSensorDto>() {

    /**
     * selectName returns index 0 for "value" and 1 for "clickAction", matching the when branches
     * below, and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "value",
        "clickAction"
    )

    private val valueDtoAdapter: JsonAdapter<ValueDto> =
        moshi.adapter(ValueDto::class.java, emptySet(), "value")

    private val nullableActionDtoAdapter: JsonAdapter<ActionDto?> =
        moshi.adapter(ActionDto::class.java, emptySet(), "clickAction")

    /**
     * Capacity 49 is the exact length: 21 for "GeneratedJsonAdapter(", 27 for the class name and 1
     * for ')'.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("CluObjectContactorSensorDto").append(')')
    }

    override fun fromJson(reader: JsonReader): CluObjectContactorSensorDto =
        reader.run {
            beginObject()
            var value: ValueDto? = null
            var clickAction: ActionDto? = null
            while (hasNext()) {
                when (selectName(options)) {
                    0 -> {
                        value = valueDtoAdapter.fromJson(reader)
                        // An explicit "value": null fails here at once, while an absent key is
                        // caught only after endObject.
                        if (value == null) {
                            throw Util.unexpectedNull("value__", "value", reader)
                        }
                    }
                    // clickAction stays null whether the key is missing or holds JSON null.
                    1 -> {
                        clickAction = nullableActionDtoAdapter.fromJson(reader)
                    }
                    -1 -> {
                        // Unknown name, skip it.
                        skipName()
                        skipValue()
                    }
                    else -> Unit
                }
            }
            endObject()
            // Reached only when no "value" key appeared; if the key was repeated, the last
            // non-null value was kept.
            if (value == null) {
                throw Util.missingProperty("value__", "value", reader)
            }
            return@run CluObjectContactorSensorDto(
                value,
                clickAction
            )
        }

    /**
     * Writing a null DTO throws; wrap this adapter with nullSafe() to allow null.
     */
    override fun toJson(writer: JsonWriter, value: CluObjectContactorSensorDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            // Both names are always written, and a null clickAction appears only if the writer
            // serializes nulls.
            beginObject()
            name("value")
            valueDtoAdapter.toJson(writer, value.value)
            name("clickAction")
            nullableActionDtoAdapter.toJson(writer, value.clickAction)
            endObject()
        }
    }
}
