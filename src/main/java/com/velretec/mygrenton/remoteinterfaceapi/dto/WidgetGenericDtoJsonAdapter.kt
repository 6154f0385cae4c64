/*
 * Converts WidgetGenericDto to and from JSON with Moshi. fromJson reads the object once and routes
 * each known key through a delegate adapter built in the constructor. It records in a bitmask
 * which optional parameters were actually read, and skips unknown keys. If every optional key was
 * present it calls the constructor directly; otherwise it calls Kotlin's defaults constructor by
 * reflection, passing the mask so absent parameters take their declared defaults. toJson writes
 * all seventeen keys in a fixed order, and the only state kept between calls is the cached
 * constructor.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import app.widget4.WidgetType2
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WidgetGenericDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WidgetGenericDto>() {
    /**
     * The position of each key here is the number matched in fromJson's when. This order also
     * equals the constructor parameter order, so key i clears bit i of the mask. Inserting a key
     * shifts every later branch and bit.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type",
        "components", "background", "label", "icon", "iconVisible", "schedule",
        "state", "min", "max", "value", "setSchedule", "setMax", "setMin",
        "start", "stop", "id")

    /**
     * The trailing string only names the property in Moshi's error messages. It does not affect
     * which adapter is returned.
     */
    private val widgetTypeDtoAdapter: JsonAdapter<WidgetType2> = moshi.adapter(WidgetType2::class.java, emptySet(),
        "type")

    private val nullableListOfComponentDtoAdapter:
            JsonAdapter<List<ComponentDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            ComponentDto::class.java), emptySet(), "components")

    private val nullableWidgetBackgroundDtoAdapter:
            JsonAdapter<WidgetBackgroundDto?> =
        moshi.adapter(WidgetBackgroundDto::class.java, emptySet(),
            "background")

    /**
     * One String adapter serves label, icon and id; the "label" name is only its diagnostic name.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "label")

    /**
     * javaObjectType requests the boxed Boolean, so a JSON null is read as null instead of failing
     * the way a primitive boolean read would.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "iconVisible")

    /**
     * Shared by schedule, state, min, max and value.
     */
    private val nullableValueDtoAdapter: JsonAdapter<ValueDto?> =
        moshi.adapter(ValueDto::class.java, emptySet(), "schedule")

    /**
     * Shared by setSchedule, setMax, setMin, start and stop.
     */
    private val nullableActionDtoAdapter:
            JsonAdapter<ActionDto?> =
        moshi.adapter(ActionDto::class.java, emptySet(), "setSchedule")

    @Volatile
    private var constructorRef: Constructor<WidgetGenericDto>? = null

    override fun fromJson(reader: JsonReader): WidgetGenericDto {
        var type: WidgetType2? = null
        var components: List<ComponentDto>? = null
        var background: WidgetBackgroundDto? = null
        var label: String? = null
        var icon: String? = null
        var iconVisible: Boolean? = null
        var schedule: ValueDto? = null
        var state: ValueDto? = null
        var min: ValueDto? = null
        var max: ValueDto? = null
        var value: ValueDto? = null
        var setSchedule: ActionDto? = null
        var setMax: ActionDto? = null
        var setMin: ActionDto? = null
        var start: ActionDto? = null
        var stop: ActionDto? = null
        var id: String? = null
        // mask0 starts with all 32 bits set. A bit that stays set marks a parameter whose key
        // never appeared, which tells the defaults constructor to use the declared default for it.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for an unknown key. If a key
            // repeats, its last occurrence wins because each branch simply reassigns.
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and its value are consumed so the reader lands on the next
                    // member.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    type = widgetTypeDtoAdapter.fromJson(reader)
                    // An explicit JSON null for type fails here. A missing type key is caught only
                    // after the loop, through missingProperty. type has no default, so no mask bit
                    // is cleared for it.
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
                1 -> {
                    components = nullableListOfComponentDtoAdapter.fromJson(reader)
                    // The bit is cleared even when the value is an explicit null, so a null from
                    // the payload and a null from the default both end up as null.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    background = nullableWidgetBackgroundDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    label = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    icon = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    iconVisible = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    schedule = nullableValueDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    state = nullableValueDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    min = nullableValueDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    max = nullableValueDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    value = nullableValueDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    setSchedule = nullableActionDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    setMax = nullableActionDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    setMin = nullableActionDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    start = nullableActionDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    stop = nullableActionDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffe0001 is -1 with bits 1 through 16 cleared, meaning every optional key was seen.
        // Example: a payload with only type and label leaves mask0 at 0xfffffff7, with only bit 3
        // cleared, so the reflective branch runs and the fifteen other optional parameters take
        // their defaults.
        return if (mask0 == 0xfffe0001.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            WidgetGenericDto(
                type = type ?: throw Util.missingProperty("type", "type", reader),
                components = components,
                background = background,
                label = label,
                icon = icon,
                iconVisible = iconVisible,
                schedule = schedule,
                state = state,
                min = min,
                max = max,
                value = value,
                setSchedule = setSchedule,
                setMax = setMax,
                setMin = setMin,
                start = start,
                stop = stop,
                id = id
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<WidgetGenericDto> = this.constructorRef ?:
            WidgetGenericDto::class.java.getDeclaredConstructor(
                WidgetType2::class.java, List::class.java, WidgetBackgroundDto::class.java, String::class.java,
                String::class.java, Boolean::class.javaObjectType, ValueDto::class.java,
                ValueDto::class.java, ValueDto::class.java, ValueDto::class.java, ValueDto::class.java,
                ActionDto::class.java, ActionDto::class.java, ActionDto::class.java, ActionDto::class.java,
                ActionDto::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // Arguments follow the parameter order, then the mask, then null for the marker slot.
            // Any exception thrown inside the constructor reaches the caller wrapped in
            // InvocationTargetException.
            localConstructor.newInstance(
                type ?: throw Util.missingProperty("type", "type", reader),
                components,
                background,
                label,
                icon,
                iconVisible,
                schedule,
                state,
                min,
                max,
                value,
                setSchedule,
                setMax,
                setMin,
                start,
                stop,
                id,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: WidgetGenericDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written in options order. A null property is passed to its adapter as null,
        // and whether its key then appears depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("type")
        widgetTypeDtoAdapter.toJson(writer, value_.type)
        writer.name("components")
        nullableListOfComponentDtoAdapter.toJson(writer, value_.components)
        writer.name("background")
        nullableWidgetBackgroundDtoAdapter.toJson(writer, value_.background)
        writer.name("label")
        nullableStringAdapter.toJson(writer, value_.label)
        writer.name("icon")
        nullableStringAdapter.toJson(writer, value_.icon)
        writer.name("iconVisible")
        nullableBooleanAdapter.toJson(writer, value_.iconVisible)
        writer.name("schedule")
        nullableValueDtoAdapter.toJson(writer, value_.schedule)
        writer.name("state")
        nullableValueDtoAdapter.toJson(writer, value_.state)
        writer.name("min")
        nullableValueDtoAdapter.toJson(writer, value_.min)
        writer.name("max")
        nullableValueDtoAdapter.toJson(writer, value_.max)
        writer.name("value")
        nullableValueDtoAdapter.toJson(writer, value_.value)
        writer.name("setSchedule")
        nullableActionDtoAdapter.toJson(writer, value_.setSchedule)
        writer.name("setMax")
        nullableActionDtoAdapter.toJson(writer, value_.setMax)
        writer.name("setMin")
        nullableActionDtoAdapter.toJson(writer, value_.setMin)
        writer.name("start")
        nullableActionDtoAdapter.toJson(writer, value_.start)
        writer.name("stop")
        nullableActionDtoAdapter.toJson(writer, value_.stop)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.endObject()
    }

    /**
     * The capacity of 38 is exactly the length of the built string: 21 + 16 + 1 characters.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("WidgetGenericDto")
        append(')')
    }
}
