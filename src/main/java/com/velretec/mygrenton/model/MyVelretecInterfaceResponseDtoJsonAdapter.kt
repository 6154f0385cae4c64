/*
 * Moshi adapter that converts MyVelretecInterfaceResponseDto to and from a JSON object with the
 * keys "interface" and "conversionErrors". Both nested adapters are obtained once from the
 * supplied Moshi and reused for every call. fromJson gathers the values into locals while it walks
 * the object and only builds the DTO after endObject. toJson writes both keys in a fixed order
 * through the same nested adapters.
 */
package com.velretec.mygrenton.model

import com.velretec.mygrenton.remoteinterfaceapi.dto.MelviVioDto
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MyVelretecInterfaceResponseDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<MyVelretecInterfaceResponseDto>() {
    /**
     * The order of these names sets the indices 0 and 1 that fromJson matches on, so reordering
     * them would assign values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("interface", "conversionErrors")
    private val melviVioDtoAdapter: JsonAdapter<MelviVioDto> =
        moshi.adapter(MelviVioDto::class.java, emptySet(), "myVelretecInterface")
    private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> =
        moshi.adapter(Types.newParameterizedType(
            Map::class.java, String::class.java, String::class.java), emptySet(),
            "conversionErrors")

    override fun toString(): String =
        "GeneratedJsonAdapter(${"MyVelretecInterfaceResponseDto"})"
    override fun fromJson(reader: JsonReader): MyVelretecInterfaceResponseDto {
        var myVelretecInterface: MelviVioDto? = null
        var conversionErrors: Map<String, String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for a key outside options. For example,
            // {"interface":{…},"extra":1,"conversionErrors":{}} skips "extra" and its value.
            when (reader.selectName(options)) {
                // An explicit JSON null for a key throws unexpectedNull. If a key appears twice,
                // the later value overwrites the earlier one.
                0 ->
                    myVelretecInterface = melviVioDtoAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("myVelretecInterface", "interface", reader)
                1 ->
                    conversionErrors = mapOfStringStringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("conversionErrors", "conversionErrors", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, which throws missingProperty instead of
        // building a partial DTO.
        return MyVelretecInterfaceResponseDto(
                myVelretecInterface = myVelretecInterface ?: throw Util.missingProperty("myVelretecInterface", "interface", reader),
                conversionErrors = conversionErrors ?: throw Util.missingProperty("conversionErrors", "conversionErrors", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: MyVelretecInterfaceResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("interface")
        melviVioDtoAdapter.toJson(writer, value_.myVelretecInterface)
        writer.name("conversionErrors")
        mapOfStringStringAdapter.toJson(writer, value_.conversionErrors)
        writer.endObject()
    }
}
