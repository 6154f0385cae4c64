/*
 * Holds one rule being edited: loadRule copies the incoming data and wraps it in a rule list that
 * later edits change. getPosition needs loadRule to run first and fails after clear.
 */
package rules2

import app.errors.ErrorException
import app.event.model.EventRawData
import app.event.model.EventRuleItem
import app.event.model.EventRuleList

class RuleEditor {

    private var rule: EventRawData? = null
    private var ruleSession: EventRuleList? = null

    fun clear() {
        rule = null
        ruleSession = null
    }

    /**
     * Returns a copy, so callers cannot change the session's list.
     */
    fun getRules(): List<EventRuleItem>? {
        return ruleSession?.rules?.toList()
    }

    fun getPosition(): Int {
        return rule!!.ruleSpace
    }

    fun applyEdit(editedRule: EventRuleItem) {
        ruleSession?.replaceRule(editedRule)
    }

    @Throws(ErrorException::class)
    fun loadRule(data: EventRawData) {
        rule = EventRawData(data.ruleList, data.ruleCount, data.ruleSpace)
        ruleSession = EventRuleList(rule!!)
    }
}
