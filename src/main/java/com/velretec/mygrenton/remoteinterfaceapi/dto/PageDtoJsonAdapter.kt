/*
 * Converts PageDto to and from JSON with Moshi. fromJson accepts name and icon as absent or null,
 * rejects null for isFullscreenWidget and widgets, and tracks in a mask whether those two were
 * read. If both were read it calls the regular constructor; otherwise it uses the cached
 * reflective constructor that takes the mask, so the absent ones get their defaults.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util
import app.widget4.WidgetModel as WidgetDto

class PageDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PageDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "icon",
      "isFullscreenWidget", "widgets")

  /**
   * Shared by name and icon; its result is stored without a null check, so a JSON null yields a
   * null string.
   */
  private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isFullscreenWidget")

  private val listOfWidgetDtoAdapter: JsonAdapter<List<WidgetDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, WidgetDto::class.java),
      emptySet(), "widgets")

  @Volatile
  private var constructorRef: Constructor<PageDto>? = null

  /**
   * Capacity 29 is the exact length: 21 for the prefix, 7 for PageDto and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String =
      buildString(29) {
        append("GeneratedJsonAdapter(").append("PageDto").append(')')
      }

  override fun fromJson(reader: JsonReader): PageDto {
    var name: String? = null
    var icon: String? = null
    // Starts as false rather than null because the reflective path passes it into a primitive
    // boolean parameter, which cannot take null.
    var isFullscreenWidget: Boolean? = false
    var widgets: List<WidgetDto>? = null
    // Bits 2 and 3 track isFullscreenWidget and widgets; with both read the mask is ~(0x4 | 0x8) =
    // 0xfffffff3.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          name = nullableStringAdapter.fromJson(reader)
        }

        1 -> {
          icon = nullableStringAdapter.fromJson(reader)
        }

        2 -> {
          isFullscreenWidget = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("isFullscreenWidget", "isFullscreenWidget", reader)
          mask = mask and 0xfffffffb.toInt()
        }

        3 -> {
          widgets = listOfWidgetDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("widgets",
              "widgets", reader)
          mask = mask and 0xfffffff7.toInt()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Only in this case are both values known to be non-null, which the !! and the cast below rely
    // on. For example, a page without widgets leaves bit 3 set, and the other branch lets the
    // constructor supply the default list.
    if (mask == 0xfffffff3.toInt()) {
        @Suppress("UNCHECKED_CAST")
      return PageDto(
          name = name,
          icon = icon,
          isFullscreenWidget = isFullscreenWidget!!,
          widgets = widgets as List<WidgetDto>
      )
    } else {
      @Suppress("RemoveRedundantQualifierName", "RedundantNullableReturnType")
      val constructorRef: Constructor<PageDto> =
          this.constructorRef ?: PageDto::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Boolean::class.javaPrimitiveType, List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      return constructorRef.newInstance(
          name,
          icon,
          isFullscreenWidget,
          widgets,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: PageDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("icon")
    nullableStringAdapter.toJson(writer, value_.icon)
    writer.name("isFullscreenWidget")
    booleanAdapter.toJson(writer, value_.isFullscreenWidget)
    writer.name("widgets")
    listOfWidgetDtoAdapter.toJson(writer, value_.widgets)
    writer.endObject()
  }
}
