package com.velretec.mygrenton.remoteinterfaceapi.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import mp.a_2
import app.widget4.Theme

/**
 * No property has a default, so there is no mask or cached constructor, and every property must be
 * present.
 */
public class WidgetBackgroundDtoJsonAdapter(moshi: Moshi) : JsonAdapter<WidgetBackgroundDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "color")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    private val themeDtoAdapter: JsonAdapter<Theme> = moshi.adapter(Theme::class.java, emptySet(), "color")

    public override fun fromJson(reader: JsonReader): WidgetBackgroundDto {
        reader.b()
        var name: String? = null
        var color: Theme? = null
        while (reader.f()) {
            when (reader.v(options)) {
                -1 -> {
                    reader.Y()
                    reader.a0()
                }
                // An explicit JSON null throws at once. A repeated key overwrites the earlier
                // value.
                0 -> name = stringAdapter.fromJson(reader) ?: throw a_2.w("name", "name", reader)
                1 -> color = themeDtoAdapter.fromJson(reader) ?: throw a_2.w("color", "color", reader)
            }
        }
        reader.d()
        // A key absent from the JSON reaches this point as null and throws, through a different
        // call than the explicit-null case.
        return WidgetBackgroundDto(
            name = name ?: throw a_2.o("name", "name", reader),
            color = color ?: throw a_2.o("color", "color", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: WidgetBackgroundDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.c()
        writer.k("name")
        stringAdapter.toJson(writer, value_.name)
        writer.k("color")
        themeDtoAdapter.toJson(writer, value_.color)
        writer.g()
    }

    /**
     * A capacity of 41 is the exact length: 21 for "GeneratedJsonAdapter(", 19 for the class name
     * and 1 for ')'.
     */
    public override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("WidgetBackgroundDto").append(')')
    }
}
