/*
 * Converts WidgetUniversalSliderDto to and from JSON with Moshi, using one delegate adapter per
 * property type, each fetched from the Moshi instance once at construction. fromJson matches each
 * key to an index in the options table and stores the value in a local. It also tracks, in a bit
 * mask, which parameters with defaults were seen, then builds the object through either the plain
 * constructor or a reflective one that fills defaults. min and max are required, so a JSON null or
 * a missing key throws. toJson writes the same twelve keys in a fixed order, with cluObject under
 * "object".
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import app.widget4.IndicationDto
import app.widget4.UnitDto
import app.widget4.ValueTypeDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto.CluObjectUniSliderDto
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class WidgetUniversalSliderDtoJsonAdapter(
    moshi: Moshi,
  ) : JsonAdapter<WidgetUniversalSliderDto>() {
    /**
     * The position of each key here is the index selectName returns and fromJson branches on, so
     * reordering keys means changing the when branches and mask bits to match.
     */
    private val options: JsonReader.Options =
      JsonReader.Options.of(
        "background",
        "label",
        "icon",
        "iconVisible",
        "min",
        "max",
        "precision",
        "valueType",
        "unit",
        "indication",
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
     * This one String adapter is shared by label, icon and id; the "label" argument only names the
     * property for the lookup.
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

    /**
     * A single non-null Float adapter serves both min and max.
     */
    private val floatAdapter: JsonAdapter<Float> =
      moshi.adapter(
        Float::class.java,
        emptySet(),
        "min",
      )

    private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "precision",
      )

    private val nullableValueTypeDTOAdapter: JsonAdapter<ValueTypeDto?> =
      moshi.adapter(
        ValueTypeDto::class.java,
        emptySet(),
        "valueType",
      )

    private val nullableUnitDtoAdapter: JsonAdapter<UnitDto?> =
      moshi.adapter(
        UnitDto::class.java,
        emptySet(),
        "unit",
      )

    private val nullableIndicationDtoAdapter: JsonAdapter<IndicationDto?> =
      moshi.adapter(
        IndicationDto::class.java,
        emptySet(),
        "indication",
      )

    /**
     * Reads and writes the JSON key "object"; the "cluObject" argument only names the property for
     * the lookup.
     */
    private val nullableCluObjectUniSliderDtoAdapter: JsonAdapter<CluObjectUniSliderDto?> =
      moshi.adapter(
        CluObjectUniSliderDto::class.java,
        emptySet(),
        "cluObject",
      )

    @Volatile
    private var constructorRef: Constructor<WidgetUniversalSliderDto>? = null

    /**
     * Keys may arrive in any order; a repeated key overwrites the earlier value, and unknown keys
     * are skipped.
     */
    override fun fromJson(reader: JsonReader): WidgetUniversalSliderDto {
      // All bits start set, and reading the parameter at position n clears bit n, so a bit still
      // set afterwards marks a parameter that was absent.
      var mask0 = -1
      var background: WidgetBackgroundDto? = null
      var label: String? = null
      var icon: String? = null
      var iconVisible: Boolean? = null
      var min: Float? = null
      var max: Float? = null
      var precision: Int? = null
      var valueType: ValueTypeDto? = null
      var unit: UnitDto? = null
      var indication: IndicationDto? = null
      var cluObject: CluObjectUniSliderDto? = null
      var id: String? = null
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> {
            background = nullableWidgetBackgroundDtoAdapter.fromJson(reader)
            // 0xfffffffe has only bit 0 off, so the AND clears just background's bit.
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

          // min and max clear no bit, because they cannot fall back to a default; a null here or
          // an absent key later raises an error instead.
          4 -> min =
            floatAdapter.fromJson(
              reader,
            ) ?: throw Util.unexpectedNull("min", "min", reader)

          5 -> max =
            floatAdapter.fromJson(
              reader,
            ) ?: throw Util.unexpectedNull("max", "max", reader)

          6 -> {
            precision = nullableIntAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffbf.toInt()
          }

          7 -> {
            valueType = nullableValueTypeDTOAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffff7f.toInt()
          }

          8 -> {
            unit = nullableUnitDtoAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffeff.toInt()
          }

          9 -> {
            indication = nullableIndicationDtoAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffdff.toInt()
          }

          // Reading "object" clears no bit, so bit 10 stays set whether or not the key appears.
          10 -> cluObject = nullableCluObjectUniSliderDtoAdapter.fromJson(reader)
          11 -> {
            id = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffff7ff.toInt()
          }

          -1 -> {
            // For an unknown key, both the name and its entire value, however deeply nested, are
            // discarded.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      // Every parameter with a default value was read, so the primary constructor can be used
      if (mask0 == 0xfffff430.toInt()) {
        // 0xfffff430 keeps only bits 4, 5 and 10 set, so this path runs only when all nine
        // bit-clearing keys were present; omitting "label", for example, leaves 0xfffff432 and
        // falls through to the reflective path.
        return WidgetUniversalSliderDto(
          background = background,
          label = label,
          icon = icon,
          iconVisible = iconVisible,
          min = min ?: throw Util.missingProperty("min", "min", reader),
          max = max ?: throw Util.missingProperty("max", "max", reader),
          precision = precision,
          valueType = valueType,
          unit = unit,
          indication = indication,
          cluObject = cluObject,
          id = id,
        )
      }
      // The parameter list is the twelve properties followed by an Int mask and a marker; under
      // Kotlin's default-argument rules, each parameter whose mask bit is set receives its
      // declared default in place of the passed value.
      val localConstructor: Constructor<WidgetUniversalSliderDto> =
        this.constructorRef ?: WidgetUniversalSliderDto::class.java.getDeclaredConstructor(
          WidgetBackgroundDto::class.java,
          String::class.java,
          String::class.java,
          Boolean::class.javaObjectType,
          Float::class.java,
          Float::class.java,
          Int::class.javaObjectType,
          ValueTypeDto::class.java,
          UnitDto::class.java,
          IndicationDto::class.java,
          CluObjectUniSliderDto::class.java,
          String::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { this.constructorRef = it }
      // min and max are checked again here, so a missing one throws before the reflective call
      // runs.
      return localConstructor.newInstance(
        background,
        label,
        icon,
        iconVisible,
        min ?: throw Util.missingProperty("min", "min", reader),
        max ?: throw Util.missingProperty("max", "max", reader),
        precision,
        valueType,
        unit,
        indication,
        cluObject,
        id,
        mask0,
        null,
      )
    }

    override fun toJson(
      writer: JsonWriter,
      value: WidgetUniversalSliderDto?,
    ) {
      // Null is rejected outright; a caller that needs to write null wraps this adapter with
      // nullSafe().
      if (value == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      // Keys are written in the options order, and each property goes through the same adapter
      // fromJson uses for it.
      writer.beginObject()
      writer.name("background")
      nullableWidgetBackgroundDtoAdapter.toJson(writer, value.background)
      writer.name("label")
      nullableStringAdapter.toJson(writer, value.label)
      writer.name("icon")
      nullableStringAdapter.toJson(writer, value.icon)
      writer.name("iconVisible")
      nullableBooleanAdapter.toJson(writer, value.iconVisible)
      writer.name("min")
      floatAdapter.toJson(writer, value.min)
      writer.name("max")
      floatAdapter.toJson(writer, value.max)
      writer.name("precision")
      nullableIntAdapter.toJson(writer, value.precision)
      writer.name("valueType")
      nullableValueTypeDTOAdapter.toJson(writer, value.valueType)
      writer.name("unit")
      nullableUnitDtoAdapter.toJson(writer, value.unit)
      writer.name("indication")
      nullableIndicationDtoAdapter.toJson(writer, value.indication)
      writer.name("object")
      nullableCluObjectUniSliderDtoAdapter.toJson(writer, value.cluObject)
      writer.name("id")
      nullableStringAdapter.toJson(writer, value.id)
      writer.endObject()
    }

    /**
     * The capacity of 46 is the exact length: 21 for the prefix including its open parenthesis, 24
     * for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("WidgetUniversalSliderDto").append(')')
    }
  }
