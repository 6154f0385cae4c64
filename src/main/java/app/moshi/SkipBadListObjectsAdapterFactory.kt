/*
 * Deserializes unannotated JSON arrays into mutable lists, one element at a time. An element that
 * throws JsonDataException is reported on the EventBus and skipped, so one bad element does not
 * fail the whole list. Serialization is not supported.
 */
package app.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import events.EventBus
import events.RxEvent
import java.io.IOException
import java.lang.reflect.Type
import kotlin.text.substringAfter
import kotlin.text.substringBefore

/**
 * This factory wraps lists of elements to deserialize. Elements that fail to
 * deserialize are skipped and reported as an unknown widget event, and null
 * elements are not added.
 */
class SkipBadListObjectsAdapterFactory : JsonAdapter.Factory {
    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // Returning null for any other type or annotation set lets Moshi pick a different adapter.
        if (annotations.isEmpty() && Types.getRawType(type) == MutableList::class.java) {
            val elementType = Types.collectionElementType(type, MutableList::class.java)
            val elementAdapter = moshi.adapter<Any?>(elementType)

            return SkipBadListObjectsAdapter(elementAdapter)
        }
        return null
    }

    private class SkipBadListObjectsAdapter(
        private val elementAdapter: JsonAdapter<Any?>
    ) : JsonAdapter<MutableList<Any?>>() {

        /**
         * Takes the text between "but found '" and "'." in the exception message. For example,
         * "... but found 'banner'." yields banner. A null message yields an empty string. If
         * either marker is missing, that step returns its input unchanged.
         */
        private fun String?.extractFoundToken(): String {
            return this?.substringAfter("but found '")?.substringBefore("'.") ?: ""
        }

        @Throws(IOException::class)
        override fun toJson(writer: JsonWriter, value: MutableList<Any?>?) {
            writeList(writer, value)
        }

        @Throws(IOException::class)
        override fun fromJson(reader: JsonReader): MutableList<Any?> {
            val result = mutableListOf<Any?>()
            reader.beginArray()
            while (reader.hasNext()) {
                try {
                    // Null elements are dropped rather than added to the result.
                    elementAdapter.fromJson(reader)?.let { result.add(it) }
                } catch (e: JsonDataException) {
                    val foundToken = e.message.extractFoundToken()
                    EventBus.post(RxEvent.UnknownWidget(foundToken))

                    // Skips the failed element so the loop goes on to the next element.
                    reader.skipValue()
                }
            }
            reader.endArray()
            return result
        }

        @Throws(IOException::class)
        fun writeList(writer: JsonWriter, list: MutableList<Any?>?) {
            // Always throws, so toJson can never write a list.
            throw UnsupportedOperationException("SkipBadListObjectsAdapter is only used to deserialize objects")
        }
    }

}
