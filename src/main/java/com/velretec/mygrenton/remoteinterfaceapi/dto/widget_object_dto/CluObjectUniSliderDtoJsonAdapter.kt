/*
 * Converts CluObjectUniSliderDto to and from a JSON object with the keys value, setValueAction and
 * clickAction, using ValueDto and ActionDto adapters fetched once from Moshi. fromJson accepts the
 * keys in any order, skips unknown ones and requires value and setValueAction. It then picks the
 * plain constructor or a cached default-arguments constructor, depending on whether clickAction
 * appeared. toJson always writes all three keys in that fixed order.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.ActionDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.ValueDto
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util

class CluObjectUniSliderDtoJsonAdapter(
        moshi: Moshi
) : JsonAdapter<CluObjectUniSliderDto>() {
    /**
     * selectName returns a key's position in this list, so this order must match the 0, 1 and 2
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("value", "setValueAction",
            "clickAction")

    private val valueDtoAdapter: JsonAdapter<ValueDto> =
            moshi.adapter(ValueDto::class.java, emptySet(),
            "value")

    private val actionDtoAdapter: JsonAdapter<ActionDto> =
            moshi.adapter(ActionDto::class.java, emptySet(),
            "setValueAction")

    /**
     * This adapter is fetched for the same ActionDto type as actionDtoAdapter, but fromJson keeps
     * a null result from it instead of throwing, because clickAction is nullable.
     */
    private val nullableActionDtoAdapter: JsonAdapter<ActionDto?> =
            moshi.adapter(ActionDto::class.java, emptySet(),
            "clickAction")

    // Cached synthetic constructor used when optional properties are absent
    @Volatile
    private var constructorRef: Constructor<CluObjectUniSliderDto>? = null

    override fun toString(): String {
        // The capacity is 21 prefix characters, plus 21 for the class name, plus 1 for the closing
        // parenthesis, which gives 43.
        val sb_ = StringBuilder(43)
        sb_.append("GeneratedJsonAdapter(").append("CluObjectUniSliderDto").append(')')
        return sb_.toString()
    }

    override fun fromJson(reader: JsonReader): CluObjectUniSliderDto {
        reader.beginObject()
        var value__: ValueDto? = null
        var setValueAction: ActionDto? = null
        var clickAction: ActionDto? = null
        // Every bit starts set, and only bit 0x4 is ever cleared, marking that clickAction
        // appeared in the JSON, even as an explicit null.
        var mask_ = -1
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // An explicit JSON null is rejected here, while a missing key is caught after
                    // endObject.
                    value__ = this.valueDtoAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("value__", "value", reader)
                }
                1 -> {
                    setValueAction = this.actionDtoAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("setValueAction", "setValueAction", reader)
                }
                2 -> {
                    clickAction = this.nullableActionDtoAdapter.fromJson(reader)
                    mask_ = mask_ and (0x00000004).inv()
                }
                -1 -> {
                    // Unknown name, skip it
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bit 0x4 cleared is -5, so clickAction was read and the ordinary constructor can
        // take it directly.
        if (mask_ == -5) {
            return CluObjectUniSliderDto(
                    value = value__ ?: throw Util.missingProperty("value__", "value", reader),
                    setValueAction = setValueAction ?: throw
                            Util.missingProperty("setValueAction", "setValueAction", reader),
                    clickAction = clickAction
            )
        } else {
            // clickAction was absent, so its mask bit is still set and the default-arguments
            // constructor substitutes clickAction's declared default. That constructor is looked
            // up by reflection on first use and then reused, and concurrent callers may both look
            // it up.
            val localConstructor: Constructor<CluObjectUniSliderDto> =
                    this.constructorRef ?:
                            CluObjectUniSliderDto::class.java.getDeclaredConstructor(
                            ValueDto::class.java, ActionDto::class.java, ActionDto::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { this.constructorRef = it }
            return localConstructor.newInstance(
                    value__ ?: throw Util.missingProperty("value__", "value", reader),
                    setValueAction ?: throw Util.missingProperty("setValueAction",
                            "setValueAction", reader),
                    clickAction,
                    mask_,
                    null
            )
        }
    }

    /**
     * clickAction is named even when it is null, and the writer's serializeNulls setting decides
     * whether that pair reaches the output.
     */
    override fun toJson(writer: JsonWriter, value_: CluObjectUniSliderDto?) {
        if (value_ == null) {
            throw NullPointerException(
                    "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        this.valueDtoAdapter.toJson(writer, value_.value)
        writer.name("setValueAction")
        this.actionDtoAdapter.toJson(writer, value_.setValueAction)
        writer.name("clickAction")
        this.nullableActionDtoAdapter.toJson(writer, value_.clickAction)
        writer.endObject()
    }
}
