/*
 * Converts CallPushRequest to and from a JSON object with Moshi, reading and writing all three
 * string fields through one shared String adapter. While reading, fromJson records in a bit mask
 * whether platform appeared. If it did, the data class constructor is called directly; otherwise a
 * reflected constructor that takes the mask is used, so Kotlin fills in the default. That
 * reflected constructor is looked up once and cached in a volatile field for later calls.
 */
package com.velretec.mygrenton.model.notification.push.call

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

@Suppress("LocalVariableName")
class CallPushRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CallPushRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("sipNumber", "pushToken",
      "platform")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "sipNumber")

  @Volatile
  private var constructorRef: Constructor<CallPushRequest>? = null

  override fun fromJson(reader: JsonReader): CallPushRequest {
    var sipNumber: String? = null
    var pushToken: String? = null
    var platform: String? = null
    // All bits start set; bit 2 is cleared only once platform is read, so an absent platform
    // leaves the mask at -1.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the matching index in options, or -1 for any other name.
      when (reader.selectName(options)) {
        0 -> sipNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sipNumber",
            "sipNumber", reader)
        1 -> pushToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pushToken",
            "pushToken", reader)
        2 -> {
          platform = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("platform",
              "platform", reader)
          // platform was given, so its default value is not used
          mask0 = mask0 and (1 shl 2).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: with platform present, mask0 is ~4 (-5), so the plain constructor is used and
    // platform is known to be non-null.
    if (mask0 == (1 shl 2).inv()) {
      return CallPushRequest(
          sipNumber = sipNumber ?: throw Util.missingProperty("sipNumber", "sipNumber", reader),
          pushToken = pushToken ?: throw Util.missingProperty("pushToken", "pushToken", reader),
          platform = platform as String
      )
    } else {
      // Goes through the synthetic constructor so that the default platform is applied
      val localConstructor: Constructor<CallPushRequest> = this.constructorRef
          ?: CallPushRequest::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Bit 2 still set in mask0 makes this constructor use the default for the null platform; the
      // trailing null fills the marker parameter.
      return localConstructor.newInstance(
          sipNumber ?: throw Util.missingProperty("sipNumber", "sipNumber", reader),
          pushToken ?: throw Util.missingProperty("pushToken", "pushToken", reader),
          platform,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: CallPushRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sipNumber")
    stringAdapter.toJson(writer, value_.sipNumber)
    writer.name("pushToken")
    stringAdapter.toJson(writer, value_.pushToken)
    writer.name("platform")
    stringAdapter.toJson(writer, value_.platform)
    writer.endObject()
  }

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("CallPushRequest").append(')')
  }
}
