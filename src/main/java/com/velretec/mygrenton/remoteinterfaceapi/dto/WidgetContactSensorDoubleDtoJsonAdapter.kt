/*
 * Reads and writes WidgetContactSensorDoubleDto as a JSON object with the keys componentLeft,
 * componentRight and id. fromJson skips unknown keys and clears one mask bit for each known key it
 * reads. When all three keys are present it calls the primary constructor. Otherwise it calls a
 * constructor, found by reflection and cached in constructorRef, that gives the absent properties
 * their null defaults. toJson writes the three properties in a fixed order.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto.CluObjectContactorSensorDoubleDto
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class WidgetContactSensorDoubleDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<WidgetContactSensorDoubleDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("componentLeft", "componentRight",
            "id")

    /**
     * A single adapter serves both componentLeft and componentRight, because the two share a type.
     */
    private val nullableCluObjectContactorSensorDoubleDtoAdapter:
                JsonAdapter<CluObjectContactorSensorDoubleDto?> =
            moshi.adapter(CluObjectContactorSensorDoubleDto::class.java, emptySet(), "componentLeft")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "id")

    /**
     * Volatile so the cached constructor is visible across threads; a race only repeats the
     * lookup.
     */
    @Volatile
    private var constructorRef: Constructor<WidgetContactSensorDoubleDto>? = null

    public override fun fromJson(reader: JsonReader): WidgetContactSensorDoubleDto {
        reader.beginObject()
        var componentLeft: CluObjectContactorSensorDoubleDto? = null
        var componentRight: CluObjectContactorSensorDoubleDto? = null
        var id: String? = null
        // Each cleared bit marks a property that was present in the JSON
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    componentLeft = nullableCluObjectContactorSensorDoubleDtoAdapter.fromJson(reader)
                    // Bits 0, 1 and 2 stand for componentLeft, componentRight and id. A JSON null
                    // still clears its bit, because only the key's presence counts.
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    componentRight = nullableCluObjectContactorSensorDoubleDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
            }
        }
        reader.endObject()
        // All properties present: call the primary constructor, else the one applying defaults
        return if (mask0 == 0xfffffff8.toInt()) {
            WidgetContactSensorDoubleDto(
                    componentLeft,
                    componentRight,
                    id
            )
        } else {
            val localConstructorRef = this.constructorRef
            // The signature is the three property types, an Int mask and the marker class. It
            // matches the arguments passed to newInstance below, where the marker is null.
            val constructorRef: Constructor<WidgetContactSensorDoubleDto> =
                    localConstructorRef ?: WidgetContactSensorDoubleDto::class.java.getDeclaredConstructor(
                                CluObjectContactorSensorDoubleDto::class.java,
                                CluObjectContactorSensorDoubleDto::class.java, String::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            constructorRef.newInstance(
                    componentLeft,
                    componentRight,
                    id,
                    mask0,
                    null
            )
        }
    }

    public override fun toJson(writer: JsonWriter, value_: WidgetContactSensorDoubleDto?) {
        // A null value throws; callers need nullSafe to write null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("componentLeft")
        nullableCluObjectContactorSensorDoubleDtoAdapter.toJson(writer,
                value_.componentLeft)

        writer.name("componentRight")
        nullableCluObjectContactorSensorDoubleDtoAdapter.toJson(writer,
                value_.componentRight)

        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)

        writer.endObject()
    }

    /**
     * 50 is the exact result length: 21 characters of prefix, 28 of class name and the closing
     * parenthesis.
     */
    public override fun toString(): String = buildString(50) {
            append("GeneratedJsonAdapter(").append("WidgetContactSensorDoubleDto").append(')')
    }
}
