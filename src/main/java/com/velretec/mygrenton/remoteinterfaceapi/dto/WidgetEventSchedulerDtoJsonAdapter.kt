/*
 * Converts WidgetEventSchedulerDto to and from JSON with Moshi, using one delegate adapter per
 * property type, fetched once at construction. fromJson matches keys by their index in options and
 * clears a bit in mask0 for each defaulted property it meets. Afterwards it calls the primary
 * constructor if all of them were present, and otherwise a defaults constructor looked up by
 * reflection and cached in constructorRef. toJson writes the seven keys in a fixed order, naming
 * the cluObjectDto property "object".
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto.CluObjectEventSchedulerDto
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WidgetEventSchedulerDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WidgetEventSchedulerDto>() {
    /**
     * Indices 0 to 6 here select the when branches in fromJson; index 5, "object", feeds
     * cluObjectDto.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("background", "label", "icon",
        "iconVisible", "value", "object", "id")

    private val nullableWidgetBackgroundDtoAdapter: JsonAdapter<WidgetBackgroundDto?> =
        moshi.adapter(WidgetBackgroundDto::class.java, emptySet(), "background")

    /**
     * Used for label, icon and id alike.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "label")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "iconVisible")

    private val nullableValueDtoAdapter: JsonAdapter<ValueDto?> =
        moshi.adapter(ValueDto::class.java, emptySet(), "value")

    private val nullableCluObjectEventSchedulerDtoAdapter:
            JsonAdapter<CluObjectEventSchedulerDto?> =
        moshi.adapter(CluObjectEventSchedulerDto::class.java, emptySet(), "cluObjectDto")

    /**
     * Kept across reads; volatile so a constructor found on one thread is seen by others, while
     * concurrent first reads may each perform the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<WidgetEventSchedulerDto>? = null

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("WidgetEventSchedulerDto").append(')')
    }

    override fun fromJson(reader: JsonReader): WidgetEventSchedulerDto {
        var background: WidgetBackgroundDto? = null
        var label: String? = null
        var icon: String? = null
        var iconVisible: Boolean? = null
        var value: ValueDto? = null
        var cluObjectDto: CluObjectEventSchedulerDto? = null
        var id: String? = null
        // Starts with all bits set; bits 1, 2, 4, 8, 16 and 64 are cleared as background, label,
        // icon, iconVisible, value and id are read. Bit 32 belongs to cluObjectDto, which has no
        // default in the data class and is never cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName leaves an unknown name unread, so the name and its value are both
                    // skipped before the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    background = nullableWidgetBackgroundDtoAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    label = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    icon = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    iconVisible = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (8.inv())
                }
                4 -> {
                    value = nullableValueDtoAdapter.fromJson(reader)
                    mask0 = mask0 and (16.inv())
                }
                5 -> {
                    // cluObjectDto is nullable without a default, so a missing key leaves it null
                    // and no bit changes.
                    cluObjectDto = nullableCluObjectEventSchedulerDtoAdapter.fromJson(reader)
                }
                6 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (64.inv())
                }
            }
        }
        reader.endObject()
        // Every defaulted property was present, so the primary constructor can be used.
        return if (mask0 == -96) {
            // -96 equals -1 minus 95, the sum of the six cleared bits, so this branch runs only
            // when all six defaulted keys appeared.
            WidgetEventSchedulerDto(
                background = background,
                label = label,
                icon = icon,
                iconVisible = iconVisible,
                value = value,
                cluObjectDto = cluObjectDto,
                id = id
            )
        } else {
            // Example: JSON holding only "object" and "id" leaves mask0 = -96 | 1 | 2 | 4 | 8 | 16
            // = -65, so defaults apply to the first five parameters. The parameter list mirrors
            // the seven properties, followed by the int mask and the marker class that Kotlin adds
            // for default arguments.
            val localConstructor: Constructor<WidgetEventSchedulerDto> =
                this.constructorRef ?:
                        WidgetEventSchedulerDto::class.java.getDeclaredConstructor(
                            WidgetBackgroundDto::class.java,
                            String::class.java,
                            String::class.java,
                            Boolean::class.javaObjectType,
                            ValueDto::class.java,
                            CluObjectEventSchedulerDto::class.java,
                            String::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The trailing null fills the marker slot; the constructor reads mask0 to choose
            // between each passed value and its default.
            localConstructor.newInstance(
                background,
                label,
                icon,
                iconVisible,
                value,
                cluObjectDto,
                id,
                mask0,
                null
            )
        }
    }

    /**
     * Throws on a null root instead of writing JSON null; null properties go through each
     * delegate, so their output follows the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: WidgetEventSchedulerDto?) {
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
        writer.name("iconVisible")
        nullableBooleanAdapter.toJson(writer, value_.iconVisible)
        writer.name("value")
        nullableValueDtoAdapter.toJson(writer, value_.value)
        // Writing cluObjectDto as "object" keeps the output readable by fromJson, which matches
        // that same key.
        writer.name("object")
        nullableCluObjectEventSchedulerDtoAdapter.toJson(writer, value_.cluObjectDto)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.endObject()
    }
}
