/*
 * Converts a CluObjectContactorSensorDoubleDto to and from a JSON object with Moshi. The object
 * has six optional keys: four strings, a boolean and a nested contactor-sensor object, which is
 * passed to its own adapter. fromJson records in a bit mask which keys arrived. When all six are
 * present it calls the plain constructor; otherwise it calls the default-argument constructor by
 * reflection, so absent keys take the class's declared defaults. toJson always emits all six keys
 * in a fixed order.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CluObjectContactorSensorDoubleDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<CluObjectContactorSensorDoubleDto>() {

    /**
     * The key order sets the indexes that selectName returns, so entries 0 to 5 must stay aligned
     * with the when branches and the mask bits 1, 2, 4, 8, 16 and 32; the JSON key "object" fills
     * the cluObjectDto property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "label",
        "icon",
        "onIndication",
        "offIndication",
        "reverseState",
        "object"
    )

    /**
     * One String adapter serves label, icon, onIndication and offIndication, and it accepts JSON
     * null for each of them.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "label")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "reverseState")

    private val nullableCluObjectContactorSensorDtoAdapter: JsonAdapter<CluObjectContactorSensorDto?> =
        moshi.adapter(CluObjectContactorSensorDto::class.java, emptySet(), "cluObjectDto")

    @Volatile
    private var constructorRef: Constructor<CluObjectContactorSensorDoubleDto>? = null

    /**
     * Capacity 55 is the exact length: 21 for "GeneratedJsonAdapter(", 33 for the class name and 1
     * for ')'.
     */
    override fun toString(): String = buildString(55) {
        append("GeneratedJsonAdapter(").append("CluObjectContactorSensorDoubleDto").append(')')
    }

    override fun fromJson(reader: JsonReader): CluObjectContactorSensorDoubleDto =
        reader.run {
            beginObject()
            var label: String? = null
            var icon: String? = null
            var onIndication: String? = null
            var offIndication: String? = null
            var reverseState: Boolean? = null
            var cluObjectDto: CluObjectContactorSensorDto? = null
            // Bits 0 to 5 start set, and each is cleared when its key is read, even if the value
            // is JSON null, so a bit that is still set means the key was absent.
            var mask0 = -1
            // A repeated key is read again and its later value wins; clearing the same bit twice
            // changes nothing.
            while (hasNext()) {
                when (selectName(options)) {
                    0 -> {
                        label = nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 1.inv()
                    }
                    1 -> {
                        icon = nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 2.inv()
                    }
                    2 -> {
                        onIndication = nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 4.inv()
                    }
                    3 -> {
                        offIndication = nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 8.inv()
                    }
                    4 -> {
                        reverseState = nullableBooleanAdapter.fromJson(reader)
                        mask0 = mask0 and 16.inv()
                    }
                    5 -> {
                        cluObjectDto = nullableCluObjectContactorSensorDtoAdapter.fromJson(reader)
                        mask0 = mask0 and 32.inv()
                    }
                    -1 -> {
                        // Unknown name, skip it.
                        skipName()
                        skipValue()
                    }
                    else -> Unit
                }
            }
            endObject()
            // -64 is -1 with the low six bits cleared. With all keys present, -1 and ~1 and ~2 and
            // ~4 and ~8 and ~16 and ~32 gives -64, so every value, explicit nulls included, came
            // from the JSON.
            if (mask0 == -64) {
                return@run CluObjectContactorSensorDoubleDto(
                    label,
                    icon,
                    onIndication,
                    offIndication,
                    reverseState,
                    cluObjectDto
                )
            } else {
                // Example: with only "label" and "object" present, mask0 = -1 and ~1 and ~32 =
                // -34, so bits 1 to 4 stay set. icon, onIndication, offIndication and reverseState
                // then take their declared defaults. The lookup lists the six property types plus
                // the Int mask and the marker type that Kotlin appends to a default-argument
                // constructor.
                val localConstructor: Constructor<CluObjectContactorSensorDoubleDto> =
                    this@CluObjectContactorSensorDoubleDtoJsonAdapter.constructorRef
                        ?: CluObjectContactorSensorDoubleDto::class.java.getDeclaredConstructor(
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            Boolean::class.javaObjectType,
                            CluObjectContactorSensorDto::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER
                        ).also {
                            this@CluObjectContactorSensorDoubleDtoJsonAdapter.constructorRef = it
                        }
                // The trailing null fills the marker parameter, which carries no data.
                return@run localConstructor.newInstance(
                    label,
                    icon,
                    onIndication,
                    offIndication,
                    reverseState,
                    cluObjectDto,
                    mask0,
                    null
                )
            }
        }

    /**
     * Writing a null DTO throws; callers that need null handling wrap this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: CluObjectContactorSensorDoubleDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            // All six names are written every time, and whether a null field actually appears
            // depends on the writer's serializeNulls setting.
            beginObject()
            name("label")
            nullableStringAdapter.toJson(writer, value.label)
            name("icon")
            nullableStringAdapter.toJson(writer, value.icon)
            name("onIndication")
            nullableStringAdapter.toJson(writer, value.onIndication)
            name("offIndication")
            nullableStringAdapter.toJson(writer, value.offIndication)
            name("reverseState")
            nullableBooleanAdapter.toJson(writer, value.reverseState)
            name("object")
            nullableCluObjectContactorSensorDtoAdapter.toJson(writer, value.cluObjectDto)
            endObject()
        }
    }
}
