/*
 * Carries a rule list string and two integer fields as plain value data.
 */
package app.model

data class RawEventScheduleData(
    val ruleList: String,
    val ruleCount: Int,
    val ruleSpace: Int
)
