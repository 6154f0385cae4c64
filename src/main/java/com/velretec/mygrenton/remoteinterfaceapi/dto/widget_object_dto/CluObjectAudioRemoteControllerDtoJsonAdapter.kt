/*
 * Reads and writes CluObjectAudioRemoteControllerDto as a JSON object. One adapter handles the two
 * ValueDto fields and another handles the ten ActionDto fields. fromJson fills locals by the key's
 * index and calls the constructor directly. toJson writes all twelve fields in declaration order.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.ActionDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.ValueDto
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CluObjectAudioRemoteControllerDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CluObjectAudioRemoteControllerDto>() {
  /**
   * Order matters here. Each name's position is the index that selectName returns, and the when
   * branches in fromJson map indices 0 to 11 to fields. Reordering this list requires the same
   * change in those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("trackTitle", "artistName",
      "initAction", "onAction", "offAction", "previousAction", "pauseAction", "playAction",
      "nextAction", "volumeDownAction", "volumeUpAction", "muteAction")

  private val nullableValueDtoAdapter: JsonAdapter<ValueDto?> = moshi.adapter(ValueDto::class.java,
      emptySet(), "trackTitle")

  /**
   * This adapter is shared by all ten ActionDto fields, just as the ValueDto adapter serves both
   * trackTitle and artistName.
   */
  private val nullableActionDtoAdapter: JsonAdapter<ActionDto?> =
      moshi.adapter(ActionDto::class.java, emptySet(), "initAction")

  /**
   * No presence mask is kept, because every parameter is nullable and has no default. A key absent
   * from the JSON simply leaves its local at null.
   */
  override fun fromJson(reader: JsonReader): CluObjectAudioRemoteControllerDto {
    var trackTitle: ValueDto? = null
    var artistName: ValueDto? = null
    var initAction: ActionDto? = null
    var onAction: ActionDto? = null
    var offAction: ActionDto? = null
    var previousAction: ActionDto? = null
    var pauseAction: ActionDto? = null
    var playAction: ActionDto? = null
    var nextAction: ActionDto? = null
    var volumeDownAction: ActionDto? = null
    var volumeUpAction: ActionDto? = null
    var muteAction: ActionDto? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // If a key appears twice, the later value overwrites the earlier one.
        0 -> trackTitle = nullableValueDtoAdapter.fromJson(reader)
        1 -> artistName = nullableValueDtoAdapter.fromJson(reader)
        2 -> initAction = nullableActionDtoAdapter.fromJson(reader)
        3 -> onAction = nullableActionDtoAdapter.fromJson(reader)
        4 -> offAction = nullableActionDtoAdapter.fromJson(reader)
        5 -> previousAction = nullableActionDtoAdapter.fromJson(reader)
        6 -> pauseAction = nullableActionDtoAdapter.fromJson(reader)
        7 -> playAction = nullableActionDtoAdapter.fromJson(reader)
        8 -> nextAction = nullableActionDtoAdapter.fromJson(reader)
        9 -> volumeDownAction = nullableActionDtoAdapter.fromJson(reader)
        10 -> volumeUpAction = nullableActionDtoAdapter.fromJson(reader)
        11 -> muteAction = nullableActionDtoAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return CluObjectAudioRemoteControllerDto(
      trackTitle = trackTitle,
      artistName = artistName,
      initAction = initAction,
      onAction = onAction,
      offAction = offAction,
      previousAction = previousAction,
      pauseAction = pauseAction,
      playAction = playAction,
      nextAction = nextAction,
      volumeDownAction = volumeDownAction,
      volumeUpAction = volumeUpAction,
      muteAction = muteAction,
    )
  }

  override fun toJson(writer: JsonWriter, value_: CluObjectAudioRemoteControllerDto?) {
    // A null top-level value is an error here rather than a JSON null. Null fields inside the
    // object are still passed on to their nullable adapters.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Null field values reach the writer as nulls, so whether their names appear depends on the
    // writer's serializeNulls setting.
    writer.name("trackTitle")
    nullableValueDtoAdapter.toJson(writer, value_.trackTitle)
    writer.name("artistName")
    nullableValueDtoAdapter.toJson(writer, value_.artistName)
    writer.name("initAction")
    nullableActionDtoAdapter.toJson(writer, value_.initAction)
    writer.name("onAction")
    nullableActionDtoAdapter.toJson(writer, value_.onAction)
    writer.name("offAction")
    nullableActionDtoAdapter.toJson(writer, value_.offAction)
    writer.name("previousAction")
    nullableActionDtoAdapter.toJson(writer, value_.previousAction)
    writer.name("pauseAction")
    nullableActionDtoAdapter.toJson(writer, value_.pauseAction)
    writer.name("playAction")
    nullableActionDtoAdapter.toJson(writer, value_.playAction)
    writer.name("nextAction")
    nullableActionDtoAdapter.toJson(writer, value_.nextAction)
    writer.name("volumeDownAction")
    nullableActionDtoAdapter.toJson(writer, value_.volumeDownAction)
    writer.name("volumeUpAction")
    nullableActionDtoAdapter.toJson(writer, value_.volumeUpAction)
    writer.name("muteAction")
    nullableActionDtoAdapter.toJson(writer, value_.muteAction)
    writer.endObject()
  }

  /**
   * A capacity of 55 fits exactly: 21 characters for "GeneratedJsonAdapter(", 33 for the class
   * name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("CluObjectAudioRemoteControllerDto").append(')')
    }
}
