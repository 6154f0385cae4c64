/*
 * Reads and writes WidgetAudioRemoteControlDto as a JSON object with the keys background, label,
 * icon, object and id, passing each value to a Moshi adapter obtained in the constructor. fromJson
 * takes keys in any order, skips unknown ones and clears one mask bit for each known key it reads.
 * That mask picks between the primary constructor and a defaults constructor, which is found by
 * reflection on first need and cached in constructorRef. toJson writes the five properties in a
 * fixed order.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto.CluObjectAudioRemoteControllerDto
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class WidgetAudioRemoteControlDtoJsonAdapter(moshi: Moshi) :
        JsonAdapter<WidgetAudioRemoteControlDto>() {
    /**
     * Each name's position here is the index selectName returns, so it must stay in step with the
     * branches of fromJson: 0 is background up to 4 for id, and -1 is any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("background", "label", "icon",
            "object", "id")

    private val nullableWidgetBackgroundDtoAdapter: JsonAdapter<WidgetBackgroundDto?> =
            moshi.adapter(WidgetBackgroundDto::class.java, emptySet(), "background")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "label")

    /**
     * Serves the JSON key "object", which fills the cluObjectDto property.
     */
    private val nullableCluObjectAudioRemoteControllerDtoAdapter:
            JsonAdapter<CluObjectAudioRemoteControllerDto?> =
            moshi.adapter(CluObjectAudioRemoteControllerDto::class.java, emptySet(), "cluObjectDto")

    /**
     * Volatile so a constructor cached by one thread is seen by the others; threads that race only
     * repeat the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<WidgetAudioRemoteControlDto>? = null

    public override fun fromJson(reader: JsonReader): WidgetAudioRemoteControlDto {
        reader.beginObject()
        var background: WidgetBackgroundDto? = null
        var label: String? = null
        var icon: String? = null
        var cluObjectDto: CluObjectAudioRemoteControllerDto? = null
        var id: String? = null
        // Each cleared bit marks a property that was present in the JSON
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Skipping both the name and its value leaves the reader at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    background = nullableWidgetBackgroundDtoAdapter.fromJson(reader)
                    // Bit 0 belongs to background; an explicit JSON null still clears it, because
                    // only the key's presence counts.
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    label = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    icon = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    cluObjectDto =
                            nullableCluObjectAudioRemoteControllerDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
            }
        }
        reader.endObject()
        // All properties present: call the primary constructor, else the one applying defaults
        return if (mask0 == 0xffffffe0.toInt()) {
            WidgetAudioRemoteControlDto(
                    background,
                    label,
                    icon,
                    cluObjectDto,
                    id
            )
        } else {
            val localConstructorRef = this.constructorRef
            // The signature is the five property types, an Int mask and the marker class. Set mask
            // bits tell that constructor which parameters take the class's defaults, and the
            // marker argument is passed as null.
            val constructorRef: Constructor<WidgetAudioRemoteControlDto> =
                    localConstructorRef ?: WidgetAudioRemoteControlDto::class.java.getDeclaredConstructor(
                                WidgetBackgroundDto::class.java, String::class.java,
                            String::class.java,
                            CluObjectAudioRemoteControllerDto::class.java, String::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            constructorRef.newInstance(
                    background,
                    label,
                    icon,
                    cluObjectDto,
                    id,
                    mask0,
                    null
            )
        }
    }

    /**
     * A null value throws rather than being written as JSON null; wrapping the adapter with
     * nullSafe handles null first.
     */
    public override fun toJson(writer: JsonWriter, value_: WidgetAudioRemoteControlDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("background")
        nullableWidgetBackgroundDtoAdapter.toJson(writer, value_.background)
        writer.name("label")
        nullableStringAdapter.toJson(writer, value_.label)
        writer.name("icon")
        nullableStringAdapter.toJson(writer, value_.icon)
        writer.name("object")
        nullableCluObjectAudioRemoteControllerDtoAdapter.toJson(writer, value_.cluObjectDto)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.endObject()
    }

    /**
     * 49 is the exact result length: 21 characters of prefix, 27 of class name and the closing
     * parenthesis.
     */
    public override fun toString(): String = buildString(49) {
            append("GeneratedJsonAdapter(").append("WidgetAudioRemoteControlDto").append(')')
    }
}
