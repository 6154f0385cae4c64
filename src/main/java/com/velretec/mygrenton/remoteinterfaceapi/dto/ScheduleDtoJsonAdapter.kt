/*
 * Converts ScheduleDto to and from a JSON object with thirteen keys, every one required and none
 * allowed to be null. Reading walks the object once, matching each key against the options table
 * and handing its value to one of four delegate adapters taken from the Moshi instance. The
 * results collect in local variables and are checked only after the closing brace, so key order in
 * the input does not matter. Writing emits the same thirteen keys in a fixed order through the
 * same delegates. The delegates are fetched once at construction and shared by every call.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import app.widget4.WidgetType as ComponentTypeDto
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ScheduleDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ScheduleDto>() {
    /**
     * The order of names here fixes the index that selectName returns and that the when branches
     * in fromJson test, from 0 for label to 12 for stop, so inserting or reordering a name shifts
     * every branch.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "label",
            "type",
            "icon",
            "schedule",
            "min",
            "max",
            "state",
            "value",
            "setSchedule",
            "setMax",
            "setMin",
            "start",
            "stop",
        )

    /**
     * One String adapter serves both label and icon; the name passed to Moshi only labels the
     * error raised if no adapter can be found.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "label",
        )

    /**
     * Decodes and encodes the type key with whatever adapter the Moshi instance holds for the
     * aliased type.
     */
    private val componentTypeDtoAdapter: JsonAdapter<ComponentTypeDto> =
        moshi.adapter(
            ComponentTypeDto::class.java,
            emptySet(),
            "type",
        )

    /**
     * Shared by the five ValueDto properties: schedule, min, max, state and value.
     */
    private val valueDtoAdapter: JsonAdapter<ValueDto> =
        moshi.adapter(
            ValueDto::class.java,
            emptySet(),
            "schedule",
        )

    /**
     * Shared by the five ActionDto properties: setSchedule, setMax, setMin, start and stop.
     */
    private val actionDtoAdapter: JsonAdapter<ActionDto> =
        moshi.adapter(
            ActionDto::class.java,
            emptySet(),
            "setSchedule",
        )

    /**
     * Each local starts as null, so after the loop null means the key never appeared; a key that
     * appears twice keeps its last value.
     */
    override fun fromJson(reader: JsonReader): ScheduleDto {
        var label: String? = null
        var type: ComponentTypeDto? = null
        var icon: String? = null
        var schedule: ValueDto? = null
        var min: ValueDto? = null
        var max: ValueDto? = null
        var state: ValueDto? = null
        var value: ValueDto? = null
        var setSchedule: ActionDto? = null
        var setMax: ActionDto? = null
        var setMin: ActionDto? = null
        var start: ActionDto? = null
        var stop: ActionDto? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName yields the matching index from options, or -1 when the key is not listed;
            // for example a key "extra" takes the -1 branch and is dropped together with its
            // value.
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null fails here at once through unexpectedNull, which is kept apart
                    // from an absent key, caught only when the object is built below.
                    label =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "label",
                            "label",
                            reader,
                        )
                }

                1 -> {
                    type =
                        componentTypeDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "type",
                            "type",
                            reader,
                        )
                }

                2 -> {
                    icon =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "icon",
                            "icon",
                            reader,
                        )
                }

                3 -> {
                    schedule =
                        valueDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "schedule",
                            "schedule",
                            reader,
                        )
                }

                4 -> {
                    min =
                        valueDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "min",
                            "min",
                            reader,
                        )
                }

                5 -> {
                    max =
                        valueDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "max",
                            "max",
                            reader,
                        )
                }

                6 -> {
                    state =
                        valueDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "state",
                            "state",
                            reader,
                        )
                }

                7 -> {
                    value =
                        valueDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "value__",
                            "value",
                            reader,
                        )
                }

                8 -> {
                    setSchedule =
                        actionDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "setSchedule",
                            "setSchedule",
                            reader,
                        )
                }

                9 -> {
                    setMax =
                        actionDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "setMax",
                            "setMax",
                            reader,
                        )
                }

                10 -> {
                    setMin =
                        actionDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "setMin",
                            "setMin",
                            reader,
                        )
                }

                11 -> {
                    start =
                        actionDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "start",
                            "start",
                            reader,
                        )
                }

                12 -> {
                    stop =
                        actionDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "stop",
                            "stop",
                            reader,
                        )
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject runs before any presence check, so a missing key is reported only after the
        // whole object has been consumed.
        reader.endObject()
        // Absent keys are checked in constructor argument order, so with both icon and stop
        // missing the error names icon.
        return ScheduleDto(
            label = label ?: throw Util.missingProperty("label", "label", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            icon = icon ?: throw Util.missingProperty("icon", "icon", reader),
            schedule = schedule ?: throw Util.missingProperty("schedule", "schedule", reader),
            min = min ?: throw Util.missingProperty("min", "min", reader),
            max = max ?: throw Util.missingProperty("max", "max", reader),
            state = state ?: throw Util.missingProperty("state", "state", reader),
            value = value ?: throw Util.missingProperty("value__", "value", reader),
            setSchedule =
                setSchedule
                    ?: throw Util.missingProperty("setSchedule", "setSchedule", reader),
            setMax = setMax ?: throw Util.missingProperty("setMax", "setMax", reader),
            setMin = setMin ?: throw Util.missingProperty("setMin", "setMin", reader),
            start = start ?: throw Util.missingProperty("start", "start", reader),
            stop = stop ?: throw Util.missingProperty("stop", "stop", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: ScheduleDto?,
    ) {
        // Null input throws instead of being written as a JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is passed to the writer on each call, under the same names fromJson
        // expects, so output written here can be read back by fromJson.
        writer.beginObject()
        writer.name("label")
        stringAdapter.toJson(writer, value.label)
        writer.name("type")
        componentTypeDtoAdapter.toJson(writer, value.type)
        writer.name("icon")
        stringAdapter.toJson(writer, value.icon)
        writer.name("schedule")
        valueDtoAdapter.toJson(writer, value.schedule)
        writer.name("min")
        valueDtoAdapter.toJson(writer, value.min)
        writer.name("max")
        valueDtoAdapter.toJson(writer, value.max)
        writer.name("state")
        valueDtoAdapter.toJson(writer, value.state)
        writer.name("value")
        valueDtoAdapter.toJson(writer, value.value)
        writer.name("setSchedule")
        actionDtoAdapter.toJson(writer, value.setSchedule)
        writer.name("setMax")
        actionDtoAdapter.toJson(writer, value.setMax)
        writer.name("setMin")
        actionDtoAdapter.toJson(writer, value.setMin)
        writer.name("start")
        actionDtoAdapter.toJson(writer, value.start)
        writer.name("stop")
        actionDtoAdapter.toJson(writer, value.stop)
        writer.endObject()
    }

    /**
     * The text names the target type by its simple class name.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(${ScheduleDto::class.java.simpleName})"
    }
}
