/*
 * Converts CluObjectDimmerV2Dto to and from a JSON object with four required keys: one ValueDto
 * and three ActionDto. fromJson collects the values in locals and skips unknown keys. It rejects
 * an explicit null at once and an absent key once the object has ended. toJson writes the four
 * keys in table order.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.ActionDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.ValueDto
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CluObjectDimmerV2DtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<CluObjectDimmerV2Dto>() {
    /**
     * selectName returns a position in this list, and fromJson's when branches use these positions
     * as 0 to 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("value", "setValueAction", "onAction",
        "offAction")

    private val valueDtoAdapter: JsonAdapter<ValueDto> =
        moshi.adapter(ValueDto::class.java, emptySet(), "value")

    /**
     * A single ActionDto delegate serves all three actions.
     */
    private val actionDtoAdapter: JsonAdapter<ActionDto> =
        moshi.adapter(ActionDto::class.java, emptySet(), "setValueAction")

    /**
     * The initial capacity of 42 matches the label's length, 21 + 20 + 1 characters.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("CluObjectDimmerV2Dto").append(')')
    }

    override fun fromJson(reader: JsonReader): CluObjectDimmerV2Dto {
        var value: ValueDto? = null
        var setValueAction: ActionDto? = null
        var onAction: ActionDto? = null
        var offAction: ActionDto? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // For an unmatched key, skipName and then skipValue drop the pair so parsing
                    // can continue.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    value = valueDtoAdapter.fromJson(reader)
                    // The first argument, value__, is the property name shown in the error, while
                    // "value" is the JSON key; the missing-property check below uses the same
                    // pair.
                    if (value == null) throw Util.unexpectedNull("value__", "value", reader)
                }
                1 -> {
                    setValueAction = actionDtoAdapter.fromJson(reader)
                    if (setValueAction == null) throw Util.unexpectedNull("setValueAction", "setValueAction", reader)
                }
                2 -> {
                    onAction = actionDtoAdapter.fromJson(reader)
                    if (onAction == null) throw Util.unexpectedNull("onAction", "onAction", reader)
                }
                3 -> {
                    offAction = actionDtoAdapter.fromJson(reader)
                    if (offAction == null) throw Util.unexpectedNull("offAction", "offAction", reader)
                }
            }
        }
        reader.endObject()
        // These checks run after the object ends because keys may arrive in any order. The first
        // absent key in table order is reported: if both onAction and offAction are missing, the
        // error names onAction.
        if (value == null) {
            throw Util.missingProperty("value__", "value", reader)
        }
        if (setValueAction == null) {
            throw Util.missingProperty("setValueAction", "setValueAction", reader)
        }
        if (onAction == null) {
            throw Util.missingProperty("onAction", "onAction", reader)
        }
        if (offAction == null) {
            throw Util.missingProperty("offAction", "offAction", reader)
        }
        return CluObjectDimmerV2Dto(
            value = value,
            setValueAction = setValueAction,
            onAction = onAction,
            offAction = offAction
        )
    }

    /**
     * A null DTO throws; wrap this adapter with nullSafe() to allow null. All four properties are
     * written through non-null delegates.
     */
    override fun toJson(writer: JsonWriter, value_: CluObjectDimmerV2Dto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        valueDtoAdapter.toJson(writer, value_.value)
        writer.name("setValueAction")
        actionDtoAdapter.toJson(writer, value_.setValueAction)
        writer.name("onAction")
        actionDtoAdapter.toJson(writer, value_.onAction)
        writer.name("offAction")
        actionDtoAdapter.toJson(writer, value_.offAction)
        writer.endObject()
    }
}
