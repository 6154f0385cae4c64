/*
 * Converts WidgetDimmerV2Dto to and from JSON with Moshi, handing each property to a per-type
 * adapter that is fetched once in the constructor. fromJson reads keys in any order and records in
 * an int bitmask which defaulted properties appeared. It then builds the object through the plain
 * constructor when all of them appeared, or else through a defaults constructor found by
 * reflection and cached in constructorRef. toJson writes all eleven keys in a fixed order, mapping
 * the cluObject property to the JSON key "object".
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto.CluObjectDimmerV2Dto
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.widget4.IndicationDto
import app.widget4.ValueTypeDto
import java.lang.reflect.Constructor

class WidgetDimmerV2DtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WidgetDimmerV2Dto>() {
    /**
     * Key order fixes the indices that selectName returns, so the when branches in fromJson depend
     * on it; "object" at index 9 is the JSON name for the cluObject property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("background", "label", "icon",
        "iconVisible", "min", "max", "precision", "valueType", "indication", "object", "id")

    private val nullableWidgetBackgroundDtoAdapter: JsonAdapter<WidgetBackgroundDto?> =
        moshi.adapter(WidgetBackgroundDto::class.java, emptySet(), "background")

    /**
     * Shared by label, icon and id, since all three are nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "label")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "iconVisible")

    /**
     * min and max share this non-null Float adapter, yet fromJson still checks its result for null
     * and throws unexpectedNull.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java,
        emptySet(), "min")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "precision")

    private val nullableValueTypeDTOAdapter: JsonAdapter<ValueTypeDto?> =
        moshi.adapter(ValueTypeDto::class.java, emptySet(), "valueType")

    private val nullableIndicationDtoAdapter: JsonAdapter<IndicationDto?> =
        moshi.adapter(IndicationDto::class.java, emptySet(), "indication")

    private val nullableCluObjectDimmerV2DtoAdapter: JsonAdapter<CluObjectDimmerV2Dto?> =
        moshi.adapter(CluObjectDimmerV2Dto::class.java, emptySet(), "cluObject")

    @Volatile
    private var constructorRef: Constructor<WidgetDimmerV2Dto>? = null

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("WidgetDimmerV2Dto").append(')')
    }

    override fun fromJson(reader: JsonReader): WidgetDimmerV2Dto {
        var background: WidgetBackgroundDto? = null
        var label: String? = null
        var icon: String? = null
        var iconVisible: Boolean? = null
        var min: Float? = null
        var max: Float? = null
        var precision: Int? = null
        var valueType: ValueTypeDto? = null
        var indication: IndicationDto? = null
        var cluObjectDto: CluObjectDimmerV2Dto? = null
        var id: String? = null
        // Each bit stands for one constructor parameter; a branch clears its bit when that key is
        // read, so a bit still set tells the defaults constructor to use the declared default.
        // Only the bits for background, label, icon, iconVisible, precision, valueType, indication
        // and id are ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unmatched name is still pending after selectName, so both the name and
                    // its value must be skipped to keep the reader in step for the next key.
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
                    // min and max clear no mask bit; if either key never appears, the
                    // missingProperty checks after the loop throw.
                    min = floatAdapter.fromJson(reader)
                    if (min == null) {
                        throw Util.unexpectedNull("min", "min", reader)
                    }
                }
                5 -> {
                    max = floatAdapter.fromJson(reader)
                    if (max == null) {
                        throw Util.unexpectedNull("max", "max", reader)
                    }
                }
                6 -> {
                    precision = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (64.inv())
                }
                7 -> {
                    valueType = nullableValueTypeDTOAdapter.fromJson(reader)
                    mask0 = mask0 and (128.inv())
                }
                8 -> {
                    indication = nullableIndicationDtoAdapter.fromJson(reader)
                    mask0 = mask0 and (256.inv())
                }
                9 -> {
                    // This branch clears no bit, so the object value is passed on as read, or null
                    // when the key is absent.
                    cluObjectDto = nullableCluObjectDimmerV2DtoAdapter.fromJson(reader)
                }
                10 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1024.inv())
                }
            }
        }
        reader.endObject()
        // Every defaulted property was present, so the primary constructor can be used.
        if (mask0 == -1488) {
            // -1488 is -1 with bits 1, 2, 4, 8, 64, 128, 256 and 1024 cleared (their sum is 1487),
            // so all eight defaulted keys were seen; min and max are still checked for absence
            // here.
            return WidgetDimmerV2Dto(
                background = background,
                label = label,
                icon = icon,
                iconVisible = iconVisible,
                min = min ?: throw Util.missingProperty("min", "min", reader),
                max = max ?: throw Util.missingProperty("max", "max", reader),
                precision = precision,
                valueType = valueType,
                indication = indication,
                cluObject = cluObjectDto,
                id = id
            )
        } else {
            // Example: a document without label and icon leaves mask0 at -1488 | 2 | 4 = -1482, so
            // this path runs and the constructor supplies the declared defaults for those two
            // parameters. The lookup names the Kotlin constructor for default arguments: the
            // eleven parameters, then the int mask, then the marker type.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<WidgetDimmerV2Dto> =
                this.constructorRef ?:
                        WidgetDimmerV2Dto::class.java.getDeclaredConstructor(
                            WidgetBackgroundDto::class.java,
                            String::class.java,
                            String::class.java,
                            Boolean::class.javaObjectType,
                            Float::class.javaPrimitiveType,
                            Float::class.javaPrimitiveType,
                            Int::class.javaObjectType,
                            ValueTypeDto::class.java,
                            IndicationDto::class.java,
                            CluObjectDimmerV2Dto::class.java,
                            String::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Passing mask0, and null for the marker slot, lets that constructor choose per bit
            // between the given argument and the default; min and max fill the primitive float
            // slots.
            return localConstructor.newInstance(
                background,
                label,
                icon,
                iconVisible,
                min ?: throw Util.missingProperty("min", "min", reader),
                max ?: throw Util.missingProperty("max", "max", reader),
                precision,
                valueType,
                indication,
                cluObjectDto,
                id,
                mask0,
                null
            )
        }
    }

    /**
     * Rejects a null root value; callers that need null support wrap the adapter with nullSafe().
     * Null property values go through each delegate, so whether their keys appear follows the
     * writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: WidgetDimmerV2Dto?) {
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
        writer.name("min")
        floatAdapter.toJson(writer, value_.min)
        writer.name("max")
        floatAdapter.toJson(writer, value_.max)
        writer.name("precision")
        nullableIntAdapter.toJson(writer, value_.precision)
        writer.name("valueType")
        nullableValueTypeDTOAdapter.toJson(writer, value_.valueType)
        writer.name("indication")
        nullableIndicationDtoAdapter.toJson(writer, value_.indication)
        // The cluObject property is written under "object", matching index 9 of options, so a
        // written value reads back into the same field.
        writer.name("object")
        nullableCluObjectDimmerV2DtoAdapter.toJson(writer, value_.cluObject)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.endObject()
    }
}
