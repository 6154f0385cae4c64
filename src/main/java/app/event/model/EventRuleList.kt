package app.event.model

import app.cron.CronExpressionParser
import logging.Logger

/**
 * Representation of data for the entire rule set of the device
 * [ruleList] - is a raw representation of CRON lines of each event
 * ruleCount is how many rules device has
 * [ruleSpace] is how many rules available
 */

class EventRuleList(data: EventRawData) {

    val rules = mutableListOf<EventRuleItem>()

    init {
        // A blank list, or any "N/A", yields no rules.
        if (data.ruleList.isNotBlank()) {
            if (!data.ruleList.contains("N/A")) {
                // The split index becomes ruleNumber. For example, {a,1, "x"},{b,0, "y"} gives
                // rules 0 and 1. Parse errors propagate out of the constructor.
                rules.addAll(data.ruleList.split("},{").mapIndexed { i, s1 ->
                    EventRuleItem.parse(
                        s1.replace(
                            "{", ""
                        ).replace("}", ""), i
                    )
                })
            }
        }
    }

    fun replaceRule(editedRule: EventRuleItem) {
        try {
            // Formatting and reparsing rebuilds cronData and repeating from the edited days and
            // time. A null parse leaves rules unchanged.
            val newCron = CronExpressionParser.format(editedRule)
            val cron = CronExpressionParser.parse(newCron) ?: return
            val c = EventRuleItem(
                editedRule.ruleNumber, editedRule.ruleKey, editedRule.active, cron, cron.simple
            )
            rules.firstOrNull { r ->
                r.ruleKey == r.ruleKey && r.ruleNumber == c.ruleNumber
            }?.let {
                rules.remove(it)
            }
            // The replacement is appended, so it moves to the end of the list.
            rules.add(c)
        } catch (e: IndexOutOfBoundsException) {
            //probably weird error that happened with some phone
            Logger.d(e, "weird error that happened on some phone")
        }
    }
}
