/*
 * Converts CluObjectTvRemoteControllerDto to and from a JSON object keyed by its 21 property
 * names. Reading matches each key by index against a fixed options list and fills one local
 * variable per property, skipping unknown keys. Writing emits every key in that same order. Both
 * directions hand each action value to a single ActionDto adapter, which is resolved from Moshi
 * when this adapter is constructed, so an ActionDto adapter must be obtainable at that point.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.ActionDto
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Moshi is used only to resolve the ActionDto adapter and is not kept.
 */
class CluObjectTvRemoteControllerDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CluObjectTvRemoteControllerDto>() {

    /**
     * Order matters: selectName returns a key's position in this list, and the when arms in
     * fromJson depend on it, so "okAction" yields 7 and sets okAction. Inserting or reordering a
     * name requires renumbering those arms.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "initAction",
        "offAction",
        "onAction",
        "upAction",
        "downAction",
        "leftAction",
        "rightAction",
        "okAction",
        "muteAction",
        "guideAction",
        "volumeUpAction",
        "volumeDownAction",
        "backAction",
        "menuAction",
        "vodAction",
        "nextChannelAction",
        "previousChannelAction",
        "fastRewindAction",
        "pauseAction",
        "playAction",
        "fastForwardAction"
    )

    /**
     * One adapter serves all 21 properties because they share the type ActionDto; the "initAction"
     * label only appears in Moshi's messages if the lookup fails.
     */
    private val nullableActionDtoAdapter: JsonAdapter<ActionDto?> =
        moshi.adapter(ActionDto::class.java, emptySet(), "initAction")

    override fun fromJson(reader: JsonReader): CluObjectTvRemoteControllerDto {
        // Throws unless the next token opens an object, so a bare JSON null or an array is
        // rejected here.
        reader.beginObject()
        // Every property starts as null, so a key missing from the JSON leaves its action null in
        // the result.
        var initAction: ActionDto? = null
        var offAction: ActionDto? = null
        var onAction: ActionDto? = null
        var upAction: ActionDto? = null
        var downAction: ActionDto? = null
        var leftAction: ActionDto? = null
        var rightAction: ActionDto? = null
        var okAction: ActionDto? = null
        var muteAction: ActionDto? = null
        var guideAction: ActionDto? = null
        var volumeUpAction: ActionDto? = null
        var volumeDownAction: ActionDto? = null
        var backAction: ActionDto? = null
        var menuAction: ActionDto? = null
        var vodAction: ActionDto? = null
        var nextChannelAction: ActionDto? = null
        var previousChannelAction: ActionDto? = null
        var fastRewindAction: ActionDto? = null
        var pauseAction: ActionDto? = null
        var playAction: ActionDto? = null
        var fastForwardAction: ActionDto? = null
        while (reader.hasNext()) {
            // A key listed twice is read twice and the later value wins. A recognised key whose
            // value is JSON null stores whatever the ActionDto adapter returns for null.
            when (reader.selectName(options)) {
                0 -> initAction = nullableActionDtoAdapter.fromJson(reader)
                1 -> offAction = nullableActionDtoAdapter.fromJson(reader)
                2 -> onAction = nullableActionDtoAdapter.fromJson(reader)
                3 -> upAction = nullableActionDtoAdapter.fromJson(reader)
                4 -> downAction = nullableActionDtoAdapter.fromJson(reader)
                5 -> leftAction = nullableActionDtoAdapter.fromJson(reader)
                6 -> rightAction = nullableActionDtoAdapter.fromJson(reader)
                7 -> okAction = nullableActionDtoAdapter.fromJson(reader)
                8 -> muteAction = nullableActionDtoAdapter.fromJson(reader)
                9 -> guideAction = nullableActionDtoAdapter.fromJson(reader)
                10 -> volumeUpAction = nullableActionDtoAdapter.fromJson(reader)
                11 -> volumeDownAction = nullableActionDtoAdapter.fromJson(reader)
                12 -> backAction = nullableActionDtoAdapter.fromJson(reader)
                13 -> menuAction = nullableActionDtoAdapter.fromJson(reader)
                14 -> vodAction = nullableActionDtoAdapter.fromJson(reader)
                15 -> nextChannelAction = nullableActionDtoAdapter.fromJson(reader)
                16 -> previousChannelAction = nullableActionDtoAdapter.fromJson(reader)
                17 -> fastRewindAction = nullableActionDtoAdapter.fromJson(reader)
                18 -> pauseAction = nullableActionDtoAdapter.fromJson(reader)
                19 -> playAction = nullableActionDtoAdapter.fromJson(reader)
                20 -> fastForwardAction = nullableActionDtoAdapter.fromJson(reader)
                -1 -> {
                    // selectName leaves an unknown name unread, so both the name and its value,
                    // including any nested object, must be consumed before the next hasNext.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace so the reader can continue with whatever follows this object
        // in an enclosing document.
        reader.endObject()
        // Named arguments keep each local variable bound to its own property, whatever the
        // constructor's parameter order.
        return CluObjectTvRemoteControllerDto(
            initAction = initAction,
            offAction = offAction,
            onAction = onAction,
            upAction = upAction,
            downAction = downAction,
            leftAction = leftAction,
            rightAction = rightAction,
            okAction = okAction,
            muteAction = muteAction,
            guideAction = guideAction,
            volumeUpAction = volumeUpAction,
            volumeDownAction = volumeDownAction,
            backAction = backAction,
            menuAction = menuAction,
            vodAction = vodAction,
            nextChannelAction = nextChannelAction,
            previousChannelAction = previousChannelAction,
            fastRewindAction = fastRewindAction,
            pauseAction = pauseAction,
            playAction = playAction,
            fastForwardAction = fastForwardAction
        )
    }

    override fun toJson(writer: JsonWriter, value: CluObjectTvRemoteControllerDto?) {
        // This adapter never writes a JSON null for a whole missing value; callers that need that
        // must wrap it with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // All 21 names are written in the options order, whether or not the action is null.
        // Whether a null action appears as a null value or the pair is dropped depends on the
        // ActionDto adapter and on the writer's serializeNulls setting.
        writer.name("initAction")
        nullableActionDtoAdapter.toJson(writer, value.initAction)
        writer.name("offAction")
        nullableActionDtoAdapter.toJson(writer, value.offAction)
        writer.name("onAction")
        nullableActionDtoAdapter.toJson(writer, value.onAction)
        writer.name("upAction")
        nullableActionDtoAdapter.toJson(writer, value.upAction)
        writer.name("downAction")
        nullableActionDtoAdapter.toJson(writer, value.downAction)
        writer.name("leftAction")
        nullableActionDtoAdapter.toJson(writer, value.leftAction)
        writer.name("rightAction")
        nullableActionDtoAdapter.toJson(writer, value.rightAction)
        writer.name("okAction")
        nullableActionDtoAdapter.toJson(writer, value.okAction)
        writer.name("muteAction")
        nullableActionDtoAdapter.toJson(writer, value.muteAction)
        writer.name("guideAction")
        nullableActionDtoAdapter.toJson(writer, value.guideAction)
        writer.name("volumeUpAction")
        nullableActionDtoAdapter.toJson(writer, value.volumeUpAction)
        writer.name("volumeDownAction")
        nullableActionDtoAdapter.toJson(writer, value.volumeDownAction)
        writer.name("backAction")
        nullableActionDtoAdapter.toJson(writer, value.backAction)
        writer.name("menuAction")
        nullableActionDtoAdapter.toJson(writer, value.menuAction)
        writer.name("vodAction")
        nullableActionDtoAdapter.toJson(writer, value.vodAction)
        writer.name("nextChannelAction")
        nullableActionDtoAdapter.toJson(writer, value.nextChannelAction)
        writer.name("previousChannelAction")
        nullableActionDtoAdapter.toJson(writer, value.previousChannelAction)
        writer.name("fastRewindAction")
        nullableActionDtoAdapter.toJson(writer, value.fastRewindAction)
        writer.name("pauseAction")
        nullableActionDtoAdapter.toJson(writer, value.pauseAction)
        writer.name("playAction")
        nullableActionDtoAdapter.toJson(writer, value.playAction)
        writer.name("fastForwardAction")
        nullableActionDtoAdapter.toJson(writer, value.fastForwardAction)
        writer.endObject()
    }

    /**
     * Produces "GeneratedJsonAdapter(CluObjectTvRemoteControllerDto)"; the builder capacity is
     * only a starting size.
     */
    override fun toString(): String =
        StringBuilder(52).append("GeneratedJsonAdapter(").append("CluObjectTvRemoteControllerDto")
            .append(')').toString()
}
