/*
 * Reads and writes WidgetBackgroundDto as a JSON object with the keys name and color, and both are
 * required. A JSON null for either fails at once through Util.unexpectedNull. An absent key fails
 * only after the whole object has been read, through Util.missingProperty, and unknown keys are
 * skipped.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.widget4.Theme

public class WidgetBackgroundDtoJsonAdapter(moshi: Moshi) : JsonAdapter<WidgetBackgroundDto>() {
    /**
     * Index 0 is name and 1 is color, matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "color")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    private val themeDtoAdapter: JsonAdapter<Theme> = moshi.adapter(Theme::class.java, emptySet(), "color")

    public override fun fromJson(reader: JsonReader): WidgetBackgroundDto {
        reader.beginObject()
        var name: String? = null
        var color: Theme? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                1 -> color = themeDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("color", "color", reader)
            }
        }
        reader.endObject()
        // Presence is checked only here, after endObject. If a key repeats, the later value
        // replaces the earlier one.
        return WidgetBackgroundDto(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            color = color ?: throw Util.missingProperty("color", "color", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: WidgetBackgroundDto?) {
        // A null value throws rather than being written; nullSafe wrapping is how callers accept
        // null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("color")
        themeDtoAdapter.toJson(writer, value_.color)
        writer.endObject()
    }

    /**
     * 41 is the exact result length: 21 characters of prefix, 19 of class name and the closing
     * parenthesis.
     */
    public override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("WidgetBackgroundDto").append(')')
    }
}
