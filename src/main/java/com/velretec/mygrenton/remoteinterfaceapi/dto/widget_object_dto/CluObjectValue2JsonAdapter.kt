/*
 * Reads and writes CluObjectValue2 as a JSON object whose only recognised key is value, delegating
 * the nested ValueDto to the adapter Moshi supplies. fromJson skips every other key and throws if
 * value is absent or an explicit JSON null, so a parsed CluObjectValue2 always carries a value.
 * toJson throws on a null instance instead of writing JSON null.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.ValueDto
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class CluObjectValue2JsonAdapter(
        moshi: Moshi
) : JsonAdapter<CluObjectValue2>() {
    private val options: JsonReader.Options = JsonReader.Options.of("value")

    private val valueDtoAdapter: JsonAdapter<ValueDto> =
            moshi.adapter(ValueDto::class.java, emptySet(),
            "value")

    override fun toString(): String {
        // The capacity is 21 prefix characters, plus 15 for the class name, plus 1, which gives
        // 37.
        val sb_ = StringBuilder(37)
        sb_.append("GeneratedJsonAdapter(").append("CluObjectValue2").append(')')
        return sb_.toString()
    }

    override fun fromJson(reader: JsonReader): CluObjectValue2 {
        reader.beginObject()
        var value__: ValueDto? = null
        // If value appears twice, the later one replaces the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    value__ = this.valueDtoAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("value__", "value", reader)
                }
                -1 -> {
                    // Unknown name, skip it
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absence is detected only after endObject, so the whole object has already been consumed
        // when this throws.
        return CluObjectValue2(
                value = value__ ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CluObjectValue2?) {
        if (value_ == null) {
            throw NullPointerException(
                    "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        this.valueDtoAdapter.toJson(writer, value_.value)
        writer.endObject()
    }
}
