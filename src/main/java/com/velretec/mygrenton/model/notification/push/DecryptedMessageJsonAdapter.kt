/*
 * Converts DecryptedMessage to and from a JSON object with the keys title and message. Reading
 * matches each key against a prebuilt options list and fills local variables, so missing keys stay
 * null and unknown keys are skipped. Writing always emits both keys and passes null values to the
 * shared string adapter.
 */
package com.velretec.mygrenton.model.notification.push

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DecryptedMessageJsonAdapter(moshi: Moshi) : JsonAdapter<DecryptedMessage>() {
    /**
     * The order here fixes the indices that selectName returns: 0 for title, 1 for message.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "message")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "title",
        )

    override fun fromJson(reader: JsonReader): DecryptedMessage {
        var title: String? = null
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title = nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    message = nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DecryptedMessage(
            title = title,
            message = message,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: DecryptedMessage?,
    ) {
        // A null message is rejected here; callers that need nulls wrap the adapter with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("DecryptedMessage").append(')')
    }
}
