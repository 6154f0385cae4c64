/*
 * Orders rules by the natural string order of timeKey.
 */
package cron

class RuleTimeComparator : Comparator<EventRuleItem> {
    override fun compare(o1: EventRuleItem, o2: EventRuleItem): Int {
       return compareValues(o1.timeKey, o2.timeKey)
    }

}
