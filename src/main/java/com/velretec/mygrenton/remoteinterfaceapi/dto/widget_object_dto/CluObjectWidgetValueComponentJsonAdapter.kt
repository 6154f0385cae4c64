/*
 * Converts CluObjectWidgetValueComponent to and from JSON with six optional keys, each read
 * through a nullable Moshi adapter, and label and icon share the String adapter. fromJson records
 * in a bit mask which keys were present. When all six appeared it uses the plain constructor;
 * otherwise it uses a default-arguments constructor, found by reflection and cached in
 * constructorRef, which fills in defaults for the absent keys. toJson writes all six keys in
 * declaration order, with cluObject under the name object.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util

import app.widget4.UnitDto
import app.widget4.ValueTypeDto as ValueTypeDTO

class CluObjectWidgetValueComponentJsonAdapter(
        moshi: Moshi
) : JsonAdapter<CluObjectWidgetValueComponent>() {
    /**
     * A key's position in this list is the index selectName returns, so the list must stay aligned
     * with branches 0 to 5; "object" is the JSON name of cluObject.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("label", "icon", "unit",
            "valueType", "precision", "object")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(),
            "label")

    private val nullableUnitDtoAdapter: JsonAdapter<UnitDto?> =
            moshi.adapter(UnitDto::class.java, emptySet(),
            "unit")

    private val nullableValueTypeDTOAdapter: JsonAdapter<ValueTypeDTO?> =
            moshi.adapter(ValueTypeDTO::class.java, emptySet(),
            "valueType")

    /**
     * javaObjectType gives the boxed Integer, which a nullable precision needs.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(),
            "precision")

    private val nullableCluObjectValue2Adapter: JsonAdapter<CluObjectValue2?> =
            moshi.adapter(CluObjectValue2::class.java, emptySet(),
            "cluObject")

    // Cached synthetic constructor used when optional properties are absent
    @Volatile
    private var constructorRef: Constructor<CluObjectWidgetValueComponent>? = null

    override fun toString(): String {
        // The capacity is 21 prefix characters, plus 29 for the class name, plus 1, which gives
        // 51.
        val sb_ = StringBuilder(51)
        sb_.append("GeneratedJsonAdapter(").append("CluObjectWidgetValueComponent").append(')')
        return sb_.toString()
    }

    override fun fromJson(reader: JsonReader): CluObjectWidgetValueComponent {
        reader.beginObject()
        var label: String? = null
        var icon: String? = null
        var unit: UnitDto? = null
        var valueType: ValueTypeDTO? = null
        var precision: Int? = null
        var cluObject: CluObjectValue2? = null
        // Bit n, from 0x1 for label up to 0x20 for cluObject, stays set while key n is absent. A
        // present key clears its bit even when its value is JSON null, so an explicit null is
        // passed through as null and not replaced by a default.
        var mask_ = -1
        while (reader.hasNext()) {
            // A duplicate key overwrites the earlier value, and its bit is simply cleared again.
            when (reader.selectName(this.options)) {
                0 -> {
                    label = this.nullableStringAdapter.fromJson(reader)
                    mask_ = mask_ and (0x00000001).inv()
                }
                1 -> {
                    icon = this.nullableStringAdapter.fromJson(reader)
                    mask_ = mask_ and (0x00000002).inv()
                }
                2 -> {
                    unit = this.nullableUnitDtoAdapter.fromJson(reader)
                    mask_ = mask_ and (0x00000004).inv()
                }
                3 -> {
                    valueType = this.nullableValueTypeDTOAdapter.fromJson(reader)
                    mask_ = mask_ and (0x00000008).inv()
                }
                4 -> {
                    precision = this.nullableIntAdapter.fromJson(reader)
                    mask_ = mask_ and (0x00000010).inv()
                }
                5 -> {
                    cluObject = this.nullableCluObjectValue2Adapter.fromJson(reader)
                    mask_ = mask_ and (0x00000020).inv()
                }
                -1 -> {
                    // Unknown name, skip it
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With all six bits cleared the mask is ~0x3f, which is -64, so every key was seen and the
        // ordinary constructor takes the values directly.
        if (mask_ == (0x0000003f).inv()) {
            return CluObjectWidgetValueComponent(
                    label = label,
                    icon = icon,
                    unit = unit,
                    valueType = valueType,
                    precision = precision,
                    cluObject = cluObject
            )
        } else {
            // For example, if only label and object are present, the mask is -1 & ~0x1 & ~0x20 =
            // -34. The default-arguments constructor sees bits 1 to 4 set and uses the defaults
            // for icon, unit, valueType and precision. Its signature is the six property types,
            // then the primitive int mask, then the default constructor marker, which is passed as
            // null below.
            val localConstructor: Constructor<CluObjectWidgetValueComponent> =
                    this.constructorRef ?:
                            CluObjectWidgetValueComponent::class.java.getDeclaredConstructor(
                            String::class.java, String::class.java,
                            UnitDto::class.java, ValueTypeDTO::class.java,
                            Int::class.javaObjectType, CluObjectValue2::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { this.constructorRef = it }
            return localConstructor.newInstance(
                    label,
                    icon,
                    unit,
                    valueType,
                    precision,
                    cluObject,
                    mask_,
                    null
            )
        }
    }

    /**
     * Null properties are still named, and the writer's serializeNulls setting decides whether
     * such pairs appear in the output.
     */
    override fun toJson(writer: JsonWriter, value_: CluObjectWidgetValueComponent?) {
        if (value_ == null) {
            throw NullPointerException(
                    "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("label")
        this.nullableStringAdapter.toJson(writer, value_.label)
        writer.name("icon")
        this.nullableStringAdapter.toJson(writer, value_.icon)
        writer.name("unit")
        this.nullableUnitDtoAdapter.toJson(writer, value_.unit)
        writer.name("valueType")
        this.nullableValueTypeDTOAdapter.toJson(writer, value_.valueType)
        writer.name("precision")
        this.nullableIntAdapter.toJson(writer, value_.precision)
        writer.name("object")
        this.nullableCluObjectValue2Adapter.toJson(writer, value_.cluObject)
        writer.endObject()
    }
}
