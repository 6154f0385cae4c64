/*
 * Converts between JSON objects and WidgetThermostatV2Dto using Moshi, with one delegate adapter
 * per value type. fromJson matches each key against the options table, decodes it with the
 * matching delegate, and records which defaulted parameters arrived in a bit mask. Once the object
 * closes, the mask decides between a direct constructor call and a reflective call to the
 * defaults-aware constructor, which is looked up once and cached in constructorRef. toJson writes
 * the same five keys back in a fixed order, using the same delegates.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto.CluThermostatV2Dto
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WidgetThermostatV2DtoJsonAdapter(moshi: Moshi) : JsonAdapter<WidgetThermostatV2Dto>() {
    /**
     * The index that selectName returns is the position in this list, so the order here must match
     * the when branches in fromJson; any other key yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "label", "icon", "id", "no_of_fan_speeds", "object"
    )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "label")

    /**
     * This adapter is bound to the primitive float type, so a JSON null for no_of_fan_speeds is
     * not accepted as a value and is rejected below.
     */
    private val floatAdapter: JsonAdapter<Float> =
        moshi.adapter(Float::class.javaPrimitiveType, emptySet(), "noOfFanSpeeds")

    private val nullableCluThermostatV2DtoAdapter: JsonAdapter<CluThermostatV2Dto?> =
        moshi.adapter(CluThermostatV2Dto::class.java, emptySet(), "component")

    @Volatile
    private var constructorRef: Constructor<WidgetThermostatV2Dto>? = null

    override fun fromJson(reader: JsonReader): WidgetThermostatV2Dto {
        var `label`: String? = null
        var `icon`: String? = null
        var `id`: String? = null
        var `noOfFanSpeeds`: Float? = null
        var `component`: CluThermostatV2Dto? = null
        // Starts with every bit set, and each defaulted parameter that is read clears its own bit:
        // label 1, icon 2, id 4, component 16. Bit 8 is never cleared because noOfFanSpeeds has no
        // default.
        var `mask` = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // label
                    label = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1.inv())
                }
                1 -> {
                    // icon
                    icon = nullableStringAdapter.fromJson(reader)
                    mask = mask and (2.inv())
                }
                2 -> {
                    // id
                    id = nullableStringAdapter.fromJson(reader)
                    mask = mask and (4.inv())
                }
                3 -> {
                    // noOfFanSpeeds
                    noOfFanSpeeds = floatAdapter.fromJson(reader)
                    // An explicit JSON null here is an error rather than a value, because the
                    // property is a non-null Float.
                    if (noOfFanSpeeds == null) {
                        throw Util.unexpectedNull("noOfFanSpeeds", "no_of_fan_speeds", reader)
                    }
                }
                4 -> {
                    // component
                    component = nullableCluThermostatV2DtoAdapter.fromJson(reader)
                    mask = mask and (16.inv())
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Worked value: -1 with bits 1, 2, 4 and 16 cleared is -1 minus 23, which is -24, so this
        // branch runs only when all four defaulted keys were present.
        if (mask == -24) {
            // All parameters with default values were present, so the primary constructor can be used
            return WidgetThermostatV2Dto(
                label = label,
                icon = icon,
                id = id,
                noOfFanSpeeds = noOfFanSpeeds ?: throw Util.missingProperty(
                    "noOfFanSpeeds", "no_of_fan_speeds", reader
                ),
                component = component
            )
        } else {
            var localConstructor: Constructor<WidgetThermostatV2Dto>? = constructorRef
            if (localConstructor == null) {
                localConstructor = WidgetThermostatV2Dto::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Float::class.javaPrimitiveType,
                    CluThermostatV2Dto::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = localConstructor

            }
            // The trailing mask tells the constructor which parameters still carry a set bit and
            // so take their default; the final null fills the marker parameter slot.
            return localConstructor.newInstance(
                label,
                icon,
                id,
                noOfFanSpeeds ?: throw Util.missingProperty(
                    "noOfFanSpeeds", "no_of_fan_speeds", reader
                ),
                component,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: WidgetThermostatV2Dto?) {
        // Nullable values must be handled by wrapping the adapter with nullSafe, not by this
        // method.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All five names are written on every call, in declaration order; null properties are
        // handled by the writer's own null setting.
        writer.beginObject()
        writer.name("label")
        nullableStringAdapter.toJson(writer, value.label)
        writer.name("icon")
        nullableStringAdapter.toJson(writer, value.icon)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("no_of_fan_speeds")
        floatAdapter.toJson(writer, value.noOfFanSpeeds)
        writer.name("object")
        nullableCluThermostatV2DtoAdapter.toJson(writer, value.component)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 43 is exactly 21 characters for the prefix, 21 for the type name and 1
        // for the closing parenthesis.
        return buildString(43) {
            append("GeneratedJsonAdapter(")
            append("WidgetThermostatV2Dto")
            append(')')
        }
    }
}
