/*
 * Converts CluObjectEventSchedulerDto to and from JSON with Moshi's streaming reader and writer.
 * The constructor fetches three nested adapters from Moshi once: one for the required ValueDto
 * fields, one for the nullable currentRule, and one for all seven ActionDto fields. fromJson
 * matches keys through a fixed Options table and gathers values in locals before it builds the
 * object. toJson writes every property in declaration order.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.ActionDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.ValueDto
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Uses the Moshi instance only to resolve nested adapters once and keeps no per-call state, so one
 * instance can serve repeated reads and writes.
 */
public class CluObjectEventSchedulerDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<CluObjectEventSchedulerDto>() {
  /**
   * selectName returns a key's position in this list, so this order must match the numbered
   * branches in fromJson; for example "state" is 5.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ruleList", "currentRule",
      "nextRule", "ruleCount", "ruleSpace", "state", "startAction", "stopAction", "addRuleAction",
      "getRuleAction", "deleteRuleAction", "enableRuleAction", "disableRuleAction")

  /**
   * Shared by the five required ValueDto properties; the last argument names the property for
   * Moshi's error messages.
   */
  private val valueDtoAdapter: JsonAdapter<ValueDto> = moshi.adapter(ValueDto::class.java,
      emptySet(), "ruleList")

  /**
   * Same ValueDto lookup, but its nullable type lets fromJson keep a JSON null for currentRule
   * instead of throwing.
   */
  private val nullableValueDtoAdapter: JsonAdapter<ValueDto?> =
      moshi.adapter(ValueDto::class.java,
      emptySet(), "currentRule")

  /**
   * Shared by all seven ActionDto properties; each branch checks its result for null separately.
   */
  private val actionDtoAdapter: JsonAdapter<ActionDto> = moshi.adapter(ActionDto::class.java,
      emptySet(), "startAction")

  override fun toString(): String = "GeneratedJsonAdapter(${"CluObjectEventSchedulerDto"})"

  /**
   * Values land in nullable locals because keys can arrive in any order. Each required value is
   * checked twice: an explicit JSON null throws unexpectedNull at once, and a key that never
   * appears throws missingProperty after the object ends. A repeated key keeps its last value.
   */
  override fun fromJson(reader: JsonReader): CluObjectEventSchedulerDto {
    var ruleList: ValueDto? = null
    var currentRule: ValueDto? = null
    var nextRule: ValueDto? = null
    var ruleCount: ValueDto? = null
    var ruleSpace: ValueDto? = null
    var state: ValueDto? = null
    var startAction: ActionDto? = null
    var stopAction: ActionDto? = null
    var addRuleAction: ActionDto? = null
    var getRuleAction: ActionDto? = null
    var deleteRuleAction: ActionDto? = null
    var enableRuleAction: ActionDto? = null
    var disableRuleAction: ActionDto? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // -1 means the key is not in options, for example an extra "version" key; its name and value
      // are skipped so the rest still parses.
      when (reader.selectName(options)) {
        0 -> ruleList = valueDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ruleList",
            "ruleList", reader)
        // No check here: both a JSON null and an absent key leave currentRule null.
        1 -> currentRule = nullableValueDtoAdapter.fromJson(reader)
        2 -> nextRule = valueDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nextRule",
            "nextRule", reader)
        3 -> ruleCount = valueDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ruleCount",
            "ruleCount", reader)
        4 -> ruleSpace = valueDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ruleSpace",
            "ruleSpace", reader)
        5 -> state = valueDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state", "state",
            reader)
        6 -> startAction = actionDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startAction",
            "startAction", reader)
        7 -> stopAction = actionDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stopAction",
            "stopAction", reader)
        8 -> addRuleAction = actionDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("addRuleAction",
            "addRuleAction", reader)
        9 -> getRuleAction = actionDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("getRuleAction",
            "getRuleAction", reader)
        10 -> deleteRuleAction = actionDtoAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("deleteRuleAction", "deleteRuleAction", reader)
        11 -> enableRuleAction = actionDtoAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("enableRuleAction", "enableRuleAction", reader)
        12 -> disableRuleAction = actionDtoAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("disableRuleAction", "disableRuleAction", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace before the required-field checks, so missingProperty reports only
    // keys that are absent from the whole object.
    reader.endObject()
    return CluObjectEventSchedulerDto(
        ruleList = ruleList ?: throw Util.missingProperty("ruleList", "ruleList", reader),
            currentRule = currentRule,
        nextRule = nextRule ?: throw Util.missingProperty("nextRule", "nextRule", reader),
            ruleCount = ruleCount ?: throw Util.missingProperty("ruleCount", "ruleCount", reader),
            ruleSpace = ruleSpace ?: throw Util.missingProperty("ruleSpace", "ruleSpace", reader),
            state = state ?: throw Util.missingProperty("state", "state", reader),
        startAction = startAction ?: throw Util.missingProperty("startAction", "startAction", reader),
            stopAction = stopAction ?: throw Util.missingProperty("stopAction", "stopAction",
            reader),
        addRuleAction = addRuleAction ?: throw Util.missingProperty("addRuleAction", "addRuleAction",
            reader),
        getRuleAction = getRuleAction ?: throw Util.missingProperty("getRuleAction", "getRuleAction",
            reader),
        deleteRuleAction = deleteRuleAction ?: throw Util.missingProperty("deleteRuleAction",
            "deleteRuleAction", reader),
        enableRuleAction = enableRuleAction ?: throw Util.missingProperty("enableRuleAction",
            "enableRuleAction", reader),
        disableRuleAction = disableRuleAction ?: throw Util.missingProperty("disableRuleAction",
            "disableRuleAction", reader),
    )
  }

  /**
   * Rejects a null value with NullPointerException; callers that need to write null must wrap this
   * adapter with nullSafe(). Otherwise it writes all thirteen keys in declaration order, handing
   * each value to the adapter for its type.
   */
  override fun toJson(writer: JsonWriter, value_: CluObjectEventSchedulerDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
          "values.")
    }
    writer.beginObject()
    writer.name("ruleList")
    valueDtoAdapter.toJson(writer, value_.ruleList)
    writer.name("currentRule")
    // The nullable adapter receives currentRule as it is, so that adapter decides how a null is
    // written.
    nullableValueDtoAdapter.toJson(writer, value_.currentRule)
    writer.name("nextRule")
    valueDtoAdapter.toJson(writer, value_.nextRule)
    writer.name("ruleCount")
    valueDtoAdapter.toJson(writer, value_.ruleCount)
    writer.name("ruleSpace")
    valueDtoAdapter.toJson(writer, value_.ruleSpace)
    writer.name("state")
    valueDtoAdapter.toJson(writer, value_.state)
    writer.name("startAction")
    actionDtoAdapter.toJson(writer, value_.startAction)
    writer.name("stopAction")
    actionDtoAdapter.toJson(writer, value_.stopAction)
    writer.name("addRuleAction")
    actionDtoAdapter.toJson(writer, value_.addRuleAction)
    writer.name("getRuleAction")
    actionDtoAdapter.toJson(writer, value_.getRuleAction)
    writer.name("deleteRuleAction")
    actionDtoAdapter.toJson(writer, value_.deleteRuleAction)
    writer.name("enableRuleAction")
    actionDtoAdapter.toJson(writer, value_.enableRuleAction)
    writer.name("disableRuleAction")
    actionDtoAdapter.toJson(writer, value_.disableRuleAction)
    // Closes the object opened above; the writer rejects a name that was written without a
    // following value.
    writer.endObject()
  }
}
