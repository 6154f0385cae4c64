/*
 * Converts FontIconData to and from JSON with Moshi. The name goes through a String adapter and
 * icons through a Map<String, String> adapter, both built once at construction. Reading matches
 * each key by index against prebuilt options and skips unknown keys. It throws on explicit nulls
 * and on missing fields. Writing emits both fields, name first.
 */
package com.velretec.mygrenton.icons.assets

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class FontIconDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FontIconData>() {
    /**
     * selectName returns 0 for "name" and 1 for "icons" from this order, so the when branches
     * below depend on it.
     */
    private val options = JsonReader.Options.of("name", "icons")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "name",
    )
    private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(
        Types.newParameterizedType(Map::class.java, String::class.java, String::class.java),
        emptySet(),
        "icons",
    )

    /**
     * A capacity of 34 fits "GeneratedJsonAdapter(FontIconData)" exactly: 21 + 12 + 1 characters.
     */
    override fun toString() = buildString(34) {
        append("GeneratedJsonAdapter(").append("FontIconData").append(')')
    }

    override fun fromJson(reader: JsonReader): FontIconData {
        var name: String? = null
        var icons: Map<String, String>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(
                options,
            )) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A repeated key overwrites the earlier value. A JSON null throws unexpectedNull
                // instead of being stored.
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "name",
                    "name",
                    reader,
                )
                1 -> icons = mapOfStringStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "icons",
                    "icons",
                    reader,
                )
            }
        }
        reader.endObject()
        // A key never read leaves its local null. For example, {"name":"x"} fails here with
        // missingProperty for icons.
        return FontIconData(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            icons = icons ?: throw Util.missingProperty("icons", "icons", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: FontIconData?) {
        // Null input is refused here. Callers needing nullable output must wrap the adapter with
        // nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("icons")
        mapOfStringStringAdapter.toJson(writer, value_.icons)
        writer.endObject()
    }
}
