/*
 * Converts CluDto objects to and from JSON objects with Moshi, delegating each property to an
 * adapter taken from the Moshi instance at construction. Reading stores each known key's value in
 * a local and clears a bit in a mask when connectionType appears. After the object closes, it
 * calls either the plain constructor or, when connectionType was absent, the Kotlin defaults
 * constructor found by reflection and cached in constructorRef. A missing required key, or an
 * explicit null for any key, ends reading with an exception from Moshi's Util.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import app.widget4.CluConnectionTypeDto
import java.lang.reflect.Constructor

/**
 * A `JsonAdapter` for [CluDto]; uses the defaults constructor when `connectionType` is absent.
 */
public class CluDtoJsonAdapter(moshi: Moshi) : JsonAdapter<CluDto>() {
  /**
   * selectName returns a key's position in this list, so the order here must match the branch
   * numbers in fromJson; any key not listed yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "id",
      "serialNumber",
      "name",
      "ip",
      "port",
      "connectionType"
  )

  /**
   * One adapter serves all four string properties, and fromJson turns a JSON null from it into an
   * error instead of storing it.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "port")

  private val cluConnectionTypeDtoAdapter: JsonAdapter<CluConnectionTypeDto> =
      moshi.adapter(CluConnectionTypeDto::class.java, emptySet(), "connectionType")

  @Volatile
  private var constructorRef: Constructor<CluDto>? = null

  public override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("CluDto").append(')') }

  public override fun fromJson(reader: JsonReader): CluDto {
      // Locals stay null until their key is seen, and a duplicate key overwrites the earlier
      // value.
      var id: String? = null
      var serialNumber: String? = null
      var name: String? = null
      var ip: String? = null
      var port: Int? = null
      var connectionType: CluConnectionTypeDto? = null
      // Each cleared bit marks a property with a default that was read from JSON.
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                  reader)
              1 -> serialNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                  "serialNumber", "serialNumber", reader)
              2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                  "name", reader)
              3 -> ip = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ip", "ip",
                  reader)
              4 -> port = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("port", "port",
                  reader)
              5 -> {
                  connectionType = cluConnectionTypeDtoAdapter.fromJson(reader) ?:
                      throw Util.unexpectedNull("connectionType", "connectionType", reader)
                  // Bit 5 matches connectionType's position among the constructor parameters, so
                  // clearing it tells the defaults constructor to take the passed value.
                  mask0 = mask0 and 0x20.inv()
              }
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      // The mask equals -33 (that is, -1 with 0x20 cleared) only when connectionType was read, and
      // it cannot be null here because a null value would already have thrown, so the cast below
      // holds.
      if (mask0 == 0x20.inv()) {
          return CluDto(
              id = id ?: throw Util.missingProperty("id", "id", reader),
              serialNumber = serialNumber ?: throw Util.missingProperty("serialNumber", "serialNumber",
                  reader),
              name = name ?: throw Util.missingProperty("name", "name", reader),
              ip = ip ?: throw Util.missingProperty("ip", "ip", reader),
              port = port ?: throw Util.missingProperty("port", "port", reader),
              connectionType = connectionType as CluConnectionTypeDto
          )
      } else {
          // Takes the six properties followed by the int mask and the marker type of Kotlin's
          // defaults constructor; because bit 5 is still set, it substitutes the declared default
          // for the null connectionType.
          val localConstructor: Constructor<CluDto> = this.constructorRef
              ?: CluDto::class.java.getDeclaredConstructor(
                  String::class.java,
                  String::class.java,
                  String::class.java,
                  String::class.java,
                  Int::class.javaPrimitiveType,
                  CluConnectionTypeDto::class.java,
                  Int::class.javaPrimitiveType,
                  Util.DEFAULT_CONSTRUCTOR_MARKER
              ).also { this.constructorRef = it }
          return localConstructor.newInstance(
              id ?: throw Util.missingProperty("id", "id", reader),
              serialNumber ?: throw Util.missingProperty("serialNumber", "serialNumber", reader),
              name ?: throw Util.missingProperty("name", "name", reader),
              ip ?: throw Util.missingProperty("ip", "ip", reader),
              port ?: throw Util.missingProperty("port", "port", reader),
              connectionType,
              mask0,
              null
          )
      }
  }

  /**
   * Writes all six keys in the same order as options, through the same delegate adapters used for
   * reading.
   */
  public override fun toJson(writer: JsonWriter, value_: CluDto?) {
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("id")
      stringAdapter.toJson(writer, value_.id)
      writer.name("serialNumber")
      stringAdapter.toJson(writer, value_.serialNumber)
      writer.name("name")
      stringAdapter.toJson(writer, value_.name)
      writer.name("ip")
      stringAdapter.toJson(writer, value_.ip)
      writer.name("port")
      intAdapter.toJson(writer, value_.port)
      writer.name("connectionType")
      cluConnectionTypeDtoAdapter.toJson(writer, value_.connectionType)
      writer.endObject()
  }
}
