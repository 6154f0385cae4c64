/*
 * Bundles the raw rule string that EventRuleList parses with two integer counts.
 */
package app.event.model

data class EventRawData(val ruleList: String, val ruleCount: Int, val ruleSpace: Int)
