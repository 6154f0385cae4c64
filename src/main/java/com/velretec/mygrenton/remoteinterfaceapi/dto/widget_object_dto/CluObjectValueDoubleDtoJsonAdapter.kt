/*
 * Maps CluObjectValueDoubleDto to a JSON object with the keys valueLeft and valueRight, both
 * parsed and written through one shared ValueDto adapter. fromJson accepts the keys in any order,
 * skips unknown ones, and throws if either key is missing or null. Because both properties are
 * required, no default-arguments constructor is involved. toJson writes both keys, left first.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.ValueDto
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class CluObjectValueDoubleDtoJsonAdapter(
        moshi: Moshi
) : JsonAdapter<CluObjectValueDoubleDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("valueLeft", "valueRight")

    /**
     * Both properties share this single adapter because they have the same type; the "valueLeft"
     * argument only labels the lookup.
     */
    private val valueDtoAdapter: JsonAdapter<ValueDto> =
            moshi.adapter(ValueDto::class.java, emptySet(),
            "valueLeft")

    override fun toString(): String {
        // The capacity is 21 prefix characters, plus 23 for the class name, plus 1, which gives
        // 45.
        val sb_ = StringBuilder(45)
        sb_.append("GeneratedJsonAdapter(").append("CluObjectValueDoubleDto").append(')')
        return sb_.toString()
    }

    override fun fromJson(reader: JsonReader): CluObjectValueDoubleDto {
        reader.beginObject()
        var valueLeft: ValueDto? = null
        var valueRight: ValueDto? = null
        while (reader.hasNext()) {
            // Index 0 is valueLeft and index 1 is valueRight, matching the order given to options.
            when (reader.selectName(this.options)) {
                0 -> {
                    valueLeft = this.valueDtoAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("valueLeft", "valueLeft", reader)
                }
                1 -> {
                    valueRight = this.valueDtoAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("valueRight", "valueRight", reader)
                }
                -1 -> {
                    // Unknown name, skip it
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each error names both the Kotlin property and the JSON key, which coincide here. For
        // example, an object holding only valueLeft fails on valueRight.
        return CluObjectValueDoubleDto(
                valueLeft = valueLeft ?: throw Util.missingProperty("valueLeft", "valueLeft",
                        reader),
                valueRight = valueRight ?: throw Util.missingProperty("valueRight", "valueRight",
                        reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CluObjectValueDoubleDto?) {
        if (value_ == null) {
            throw NullPointerException(
                    "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("valueLeft")
        this.valueDtoAdapter.toJson(writer, value_.valueLeft)
        writer.name("valueRight")
        this.valueDtoAdapter.toJson(writer, value_.valueRight)
        writer.endObject()
    }
}
