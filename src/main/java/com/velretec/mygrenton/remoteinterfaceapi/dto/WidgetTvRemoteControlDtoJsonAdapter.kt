/*
 * Reads and writes WidgetTvRemoteControlDto as a JSON object through Moshi, sharing one nullable
 * string adapter across label, icon, vodLabel and id. fromJson walks the object's keys, decodes
 * each one into a local variable and clears that property's bit in a mask. Because all six
 * properties have defaults, a complete object goes straight to the primary constructor, while any
 * gap sends the call through a reflectively found defaults constructor that is cached after its
 * first lookup. toJson emits the six keys in declaration order and reuses the same delegates.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto.CluObjectTvRemoteControllerDto
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WidgetTvRemoteControlDtoJsonAdapter(moshi: Moshi) :
        JsonAdapter<WidgetTvRemoteControlDto>() {
    /**
     * Positions 0 to 5 here are the branch numbers in fromJson, so reordering this list without
     * reordering those branches would assign values to the wrong properties.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("background", "label", "icon", "vodLabel", "object", "id")

    private val nullableWidgetBackgroundDtoAdapter: JsonAdapter<WidgetBackgroundDto?> =
            moshi.adapter(WidgetBackgroundDto::class.java, emptySet(), "background")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "label")

    /**
     * The JSON key is "object" while the Kotlin property is cluObjectDto, so this adapter is
     * requested under the property name.
     */
    private val nullableCluObjectTvRemoteControllerDtoAdapter:
            JsonAdapter<CluObjectTvRemoteControllerDto?> =
            moshi.adapter(CluObjectTvRemoteControllerDto::class.java, emptySet(), "cluObjectDto")

    /**
     * This field is filled lazily by fromJson; it is volatile so that a constructor cached by one
     * thread is seen by others.
     */
    @Volatile
    private var constructorRef: Constructor<WidgetTvRemoteControlDto>? = null

    override fun fromJson(reader: JsonReader): WidgetTvRemoteControlDto {
        var `background`: WidgetBackgroundDto? = null
        var `label`: String? = null
        var `icon`: String? = null
        var `vodLabel`: String? = null
        var `cluObjectDto`: CluObjectTvRemoteControllerDto? = null
        var `id`: String? = null
        // Bit assignments are background 1, label 2, icon 4, vodLabel 8, cluObjectDto 16 and id
        // 32; a bit left set means that key was absent.
        var `mask` = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // background
                    background = nullableWidgetBackgroundDtoAdapter.fromJson(reader)
                    mask = mask and (1.inv())
                }
                1 -> {
                    // label
                    label = nullableStringAdapter.fromJson(reader)
                    mask = mask and (2.inv())
                }
                2 -> {
                    // icon
                    icon = nullableStringAdapter.fromJson(reader)
                    mask = mask and (4.inv())
                }
                3 -> {
                    // vodLabel
                    vodLabel = nullableStringAdapter.fromJson(reader)
                    mask = mask and (8.inv())
                }
                4 -> {
                    // cluObjectDto
                    cluObjectDto = nullableCluObjectTvRemoteControllerDtoAdapter.fromJson(reader)
                    mask = mask and (16.inv())
                }
                5 -> {
                    // id
                    id = nullableStringAdapter.fromJson(reader)
                    mask = mask and (32.inv())
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are skipped, name and value both, so extra fields in the
                    // payload do not cause an error.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Worked value: clearing all six bits gives -1 minus 63, which is -64; a payload that
        // lacks only id leaves bit 32 set, giving -32, so it takes the reflective path.
        if (mask == -64) {
            // All parameters with default values were present, so the primary constructor can be used
            return WidgetTvRemoteControlDto(
                    background = background,
                    label = label,
                    icon = icon,
                    vodLabel = vodLabel,
                    cluObjectDto = cluObjectDto,
                    id = id
            )
        } else {
            var localConstructor: Constructor<WidgetTvRemoteControlDto>? = constructorRef
            if (localConstructor == null) {
                // The parameter list mirrors the primary constructor, followed by the int mask and
                // the constructor marker type; a change to the data class's properties must be
                // mirrored here and in the newInstance arguments.
                localConstructor =
                        WidgetTvRemoteControlDto::class.java.getDeclaredConstructor(
                                WidgetBackgroundDto::class.java,
                                String::class.java,
                                String::class.java,
                                String::class.java,
                                CluObjectTvRemoteControllerDto::class.java,
                                String::class.java,
                                Integer.TYPE,
                                Util.DEFAULT_CONSTRUCTOR_MARKER
                        )
                this.constructorRef = localConstructor
            }
            // The constructor fills in the default for each property whose mask bit is still set;
            // the final null fills the marker slot.
            return localConstructor.newInstance(
                    background,
                    label,
                    icon,
                    vodLabel,
                    cluObjectDto,
                    id,
                    mask,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: WidgetTvRemoteControlDto?) {
        // Callers that need to write a null widget must wrap this adapter with nullSafe.
        if (value == null) {
            throw NullPointerException(
                    "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // Every key is written on each call, including "object" for cluObjectDto, so the output
        // uses the same names that fromJson reads.
        writer.beginObject()
        writer.name("background")
        nullableWidgetBackgroundDtoAdapter.toJson(writer, value.background)
        writer.name("label")
        nullableStringAdapter.toJson(writer, value.label)
        writer.name("icon")
        nullableStringAdapter.toJson(writer, value.icon)
        writer.name("vodLabel")
        nullableStringAdapter.toJson(writer, value.vodLabel)
        writer.name("object")
        nullableCluObjectTvRemoteControllerDtoAdapter.toJson(writer, value.cluObjectDto)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.endObject()
    }

    override fun toString(): String {
        // The initial capacity of 46 covers the 21-character prefix, the 24-character type name
        // and the closing parenthesis.
        return buildString(46) {
            append("GeneratedJsonAdapter(")
            append("WidgetTvRemoteControlDto")
            append(')')
        }
    }
}
