/*
 * Converts WidgetValue2Dto to and from JSON with Moshi, delegating each property to an adapter
 * fetched once when the adapter is built. fromJson matches keys against the options table by
 * index, clearing one mask bit per parameter read. It then uses the primary constructor when every
 * key was present, or a cached reflective constructor that gives absent properties their null
 * defaults. toJson writes all nine keys in the same order, with cluObject under "object".
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import app.widget4.UnitDto
import app.widget4.ValueTypeDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto.CluObjectValue2
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class WidgetValue2DtoJsonAdapter(
    moshi: Moshi,
  ) : JsonAdapter<WidgetValue2Dto>() {
    /**
     * Each key's position is the index fromJson switches on and also the mask bit it clears, so
     * keys, branches and bits must change together.
     */
    private val options: JsonReader.Options =
      JsonReader.Options.of(
        "background",
        "label",
        "icon",
        "iconVisible",
        "unit",
        "valueType",
        "precision",
        "object",
        "id",
      )

    private val nullableWidgetBackgroundDtoAdapter: JsonAdapter<WidgetBackgroundDto?> =
      moshi.adapter(
        WidgetBackgroundDto::class.java,
        emptySet(),
        "background",
      )

    /**
     * This one String adapter handles label, icon and id, even though it is looked up under the
     * name "label".
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(
        String::class.java,
        emptySet(),
        "label",
      )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "iconVisible",
      )

    private val nullableUnitDtoAdapter: JsonAdapter<UnitDto?> =
      moshi.adapter(
        UnitDto::class.java,
        emptySet(),
        "unit",
      )

    private val nullableValueTypeDTOAdapter: JsonAdapter<ValueTypeDto?> =
      moshi.adapter(
        ValueTypeDto::class.java,
        emptySet(),
        "valueType",
      )

    private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "precision",
      )

    /**
     * The "cluObject" argument only names the property for the lookup; the JSON key is "object".
     */
    private val nullableCluObjectValue2Adapter: JsonAdapter<CluObjectValue2?> =
      moshi.adapter(
        CluObjectValue2::class.java,
        emptySet(),
        "cluObject",
      )

    @Volatile
    private var constructorRef: Constructor<WidgetValue2Dto>? = null

    /**
     * Keys may come in any order, a repeated key keeps its last value, and unknown keys are
     * skipped.
     */
    override fun fromJson(reader: JsonReader): WidgetValue2Dto {
      // Starts with all 32 bits set; reading the parameter at position n clears bit n, so the nine
      // low bits end up marking the absent properties.
      var mask0 = -1
      var background: WidgetBackgroundDto? = null
      var label: String? = null
      var icon: String? = null
      var iconVisible: Boolean? = null
      var unit: UnitDto? = null
      var valueType: ValueTypeDto? = null
      var precision: Int? = null
      var cluObject: CluObjectValue2? = null
      var id: String? = null
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> {
            background = nullableWidgetBackgroundDtoAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffe.toInt()
          }
          1 -> {
            label = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffd.toInt()
          }
          2 -> {
            icon = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffb.toInt()
          }
          3 -> {
            iconVisible = nullableBooleanAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffff7.toInt()
          }
          4 -> {
            unit = nullableUnitDtoAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffef.toInt()
          }
          5 -> {
            valueType = nullableValueTypeDTOAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffdf.toInt()
          }
          6 -> {
            precision = nullableIntAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffbf.toInt()
          }
          7 -> {
            // Unlike the other properties in the list, this branch reads the "object" key into
            // cluObject, clearing bit 7.
            cluObject = nullableCluObjectValue2Adapter.fromJson(reader)
            mask0 = mask0 and 0xffffff7f.toInt()
          }
          8 -> {
            id = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffeff.toInt()
          }
          -1 -> {
            // Discards an unknown key's name and its whole value, nested or not.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      // Every parameter with a default value was read, so the primary constructor can be used
      if (mask0 == 0xfffffe00.toInt()) {
        // 0xfffffe00 has bits 0 to 8 clear, reached only when all nine keys were read; if "id" is
        // missing, bit 8 stays set, giving 0xffffff00, and the reflective path runs.
        return WidgetValue2Dto(
          background = background,
          label = label,
          icon = icon,
          iconVisible = iconVisible,
          unit = unit,
          valueType = valueType,
          precision = precision,
          cluObject = cluObject,
          id = id,
        )
      }
      // The parameter types are the nine properties plus an Int mask and a marker; by Kotlin's
      // default-argument rules, each set mask bit makes that parameter take its declared default,
      // here null.
      val localConstructor: Constructor<WidgetValue2Dto> =
        this.constructorRef ?: WidgetValue2Dto::class.java.getDeclaredConstructor(
          WidgetBackgroundDto::class.java,
          String::class.java,
          String::class.java,
          Boolean::class.javaObjectType,
          UnitDto::class.java,
          ValueTypeDto::class.java,
          Int::class.javaObjectType,
          CluObjectValue2::class.java,
          String::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { this.constructorRef = it }
      // The marker argument is passed as null, and all nine locals are passed even when unread,
      // because the mask decides which ones are replaced.
      return localConstructor.newInstance(
        background,
        label,
        icon,
        iconVisible,
        unit,
        valueType,
        precision,
        cluObject,
        id,
        mask0,
        null,
      )
    }

    override fun toJson(
      writer: JsonWriter,
      value: WidgetValue2Dto?,
    ) {
      // Null is rejected outright; wrapping with nullSafe() is the way to write a null value.
      if (value == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      // Keys are written in the options order, each value going through the same adapter fromJson
      // uses.
      writer.beginObject()
      writer.name("background")
      nullableWidgetBackgroundDtoAdapter.toJson(writer, value.background)
      writer.name("label")
      nullableStringAdapter.toJson(writer, value.label)
      writer.name("icon")
      nullableStringAdapter.toJson(writer, value.icon)
      writer.name("iconVisible")
      nullableBooleanAdapter.toJson(writer, value.iconVisible)
      writer.name("unit")
      nullableUnitDtoAdapter.toJson(writer, value.unit)
      writer.name("valueType")
      nullableValueTypeDTOAdapter.toJson(writer, value.valueType)
      writer.name("precision")
      nullableIntAdapter.toJson(writer, value.precision)
      writer.name("object")
      nullableCluObjectValue2Adapter.toJson(writer, value.cluObject)
      writer.name("id")
      nullableStringAdapter.toJson(writer, value.id)
      writer.endObject()
    }

    /**
     * The capacity of 37 is the exact length: a 21-character prefix including its open
     * parenthesis, the 15-character class name and the closing parenthesis.
     */
    override fun toString(): String =
      buildString(37) {
        append("GeneratedJsonAdapter(").append("WidgetValue2Dto").append(')')
      }
  }
