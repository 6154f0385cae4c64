/*
 * Carries six ValueDto fields, of which only currentRule may be null, plus seven ActionDto values,
 * in a shape Moshi can read and write.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto

import com.velretec.mygrenton.remoteinterfaceapi.dto.ActionDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.ValueDto
import com.squareup.moshi.JsonClass

/**
 * Moshi finds this class's adapter by its name, so renaming either class breaks the pairing.
 */
@JsonClass(generateAdapter = true)
data class CluObjectEventSchedulerDto(
        val ruleList: ValueDto,
        val currentRule: ValueDto?,
        val nextRule: ValueDto,
        val ruleCount: ValueDto,
        val ruleSpace: ValueDto,
        val state: ValueDto,

        val startAction: ActionDto,
        val stopAction: ActionDto,
        val addRuleAction: ActionDto,
        val getRuleAction: ActionDto,
        val deleteRuleAction: ActionDto,
        val enableRuleAction: ActionDto,
        val disableRuleAction: ActionDto
)
