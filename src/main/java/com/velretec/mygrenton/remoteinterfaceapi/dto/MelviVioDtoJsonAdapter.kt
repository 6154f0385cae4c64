/*
 * Converts MelviVioDto to and from JSON with Moshi, handing each field to a per-type delegate
 * adapter built once in the constructor. fromJson reads keys in any order into nullable locals,
 * rejects explicit nulls, and records in an Int mask which of icon, theme and pushNotifications
 * appeared. When all three appeared it calls the regular constructor; otherwise it calls the
 * reflective constructor that takes the mask, cached in constructorRef, so the class fills in the
 * absent ones. toJson writes all nine keys in one fixed order.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util
import app.widget4.Theme as ThemeDto

/**
 * Reads and writes MelviVioDto objects. Every key except icon, theme and pushNotifications
 * must be present and non-null.
 */
class MelviVioDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MelviVioDto>() {
  /**
   * Positions in this list are the indices selectName returns and fromJson switches on, so any
   * reordering here must be matched in the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "version", "encryption",
      "name", "icon", "theme", "pages", "clus", "pushNotifications")

  /**
   * Shared by the id, name and icon keys.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "version")

  private val encryptionDtoAdapter: JsonAdapter<EncryptionDto> =
      moshi.adapter(EncryptionDto::class.java, emptySet(), "encryption")

  private val themeDtoAdapter: JsonAdapter<ThemeDto> =
      moshi.adapter(ThemeDto::class.java, emptySet(), "theme")

  private val listOfPageDtoAdapter: JsonAdapter<List<PageDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PageDto::class.java), emptySet(),
      "pages")

  private val listOfCluDtoAdapter: JsonAdapter<List<CluDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CluDto::class.java), emptySet(),
      "clus")

  private val listOfDeviceObjectDtoAdapter: JsonAdapter<List<DeviceObjectDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DeviceObjectDto::class.java),
      emptySet(), "pushNotifications")

  @Volatile
  private var constructorRef: Constructor<MelviVioDto>? = null

  /**
   * The capacity of 40 fits "GeneratedJsonAdapter(" (21) + "MelviVioDto" (18) + ")" (1).
   */
  override fun toString(): String =
      buildString(40) {
        append("GeneratedJsonAdapter(").append("MelviVioDto").append(')')
      }

  override fun fromJson(reader: JsonReader): MelviVioDto {
    var id: String? = null
    var version: Int? = null
    var encryption: EncryptionDto? = null
    var name: String? = null
    var icon: String? = null
    var theme: ThemeDto? = null
    var pages: List<PageDto>? = null
    var clus: List<CluDto>? = null
    var pushNotifications: List<DeviceObjectDto>? = null
    // Starts with every bit set; reading icon, theme or pushNotifications clears bit 4, 5 or 8,
    // matching that parameter's position in the constructor. With all three read the mask is
    // ~(0x10 | 0x20 | 0x100) = 0xfffffecf.
    var mask = -1

    reader.beginObject()
    // A repeated key overwrites the earlier value, so the last occurrence wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null throws here; an absent key is caught later by missingProperty.
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }

        1 -> {
          version = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "version",
              reader)
        }

        2 -> {
          encryption = encryptionDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("encryption",
              "encryption", reader)
        }

        3 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        }

        4 -> {
           mask = mask and 0xffffffef.toInt()
           icon = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("icon", "icon", reader)
        }

        5 -> {
          mask = mask and 0xffffffdf.toInt()
          theme = themeDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("theme", "theme",
              reader)
        }

        6 -> {
          pages = listOfPageDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pages", "pages",
              reader)
        }

        7 -> {
          clus = listOfCluDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clus", "clus",
              reader)
        }

        8 -> {
          mask = mask and 0xfffffeff.toInt()
          pushNotifications = listOfDeviceObjectDtoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("pushNotifications", "pushNotifications", reader)
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Equal only when all three optional keys were read with non-null values, which is why the
    // casts below cannot meet a null.
    if (mask == 0xfffffecf.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return MelviVioDto(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        version = version ?: throw Util.missingProperty("version", "version", reader),
        encryption = encryption ?: throw Util.missingProperty("encryption", "encryption", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        icon = icon as String,
        theme = theme as ThemeDto,
        pages = pages ?: throw Util.missingProperty("pages", "pages", reader),
        clus = clus ?: throw Util.missingProperty("clus", "clus", reader),
        pushNotifications = pushNotifications as List<DeviceObjectDto>
      )
    } else {
      // Any other mask means at least one of icon, theme and pushNotifications was absent. For
      // example, with only icon read the mask is 0xffffffef, so bits 5 and 8 remain set and the
      // constructor uses its defaults for theme and pushNotifications.
      @Suppress("RemoveRedundantQualifierName", "RedundantNullableReturnType")
      val constructorRef: Constructor<MelviVioDto> =
          this.constructorRef ?: MelviVioDto::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaPrimitiveType, EncryptionDto::class.java, String::class.java, String::class.java,
          ThemeDto::class.java, List::class.java, List::class.java, List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // Absent optional values are passed as null and replaced by defaults, the required ones are
      // still checked, and the trailing null fills the marker parameter.
      return constructorRef.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          version ?: throw Util.missingProperty("version", "version", reader),
          encryption ?: throw Util.missingProperty("encryption", "encryption", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          icon,
          theme,
          pages ?: throw Util.missingProperty("pages", "pages", reader),
          clus ?: throw Util.missingProperty("clus", "clus", reader),
          pushNotifications,
          mask,
          null
      )
    }
  }

  /**
   * Throws on a null value instead of writing JSON null; wrapping the adapter with nullSafe() lets
   * it accept null.
   */
  override fun toJson(writer: JsonWriter, value_: MelviVioDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All nine names are written every time, including icon, theme and pushNotifications, so the
    // output always carries the keys that fromJson treats as optional.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("version")
    intAdapter.toJson(writer, value_.version)
    writer.name("encryption")
    encryptionDtoAdapter.toJson(writer, value_.encryption)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("icon")
    stringAdapter.toJson(writer, value_.icon)
    writer.name("theme")
    themeDtoAdapter.toJson(writer, value_.theme)
    writer.name("pages")
    listOfPageDtoAdapter.toJson(writer, value_.pages)
    writer.name("clus")
    listOfCluDtoAdapter.toJson(writer, value_.clus)
    writer.name("pushNotifications")
    listOfDeviceObjectDtoAdapter.toJson(writer, value_.pushNotifications)
    writer.endObject()
  }
}
