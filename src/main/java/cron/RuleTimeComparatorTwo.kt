/*
 * Orders rules by timeKey string, the same way RuleTimeComparator does.
 */
package cron

class RuleTimeComparatorTwo : Comparator<EventRuleItem> {
    override fun compare(o1: EventRuleItem, o2: EventRuleItem): Int {
       return compareValues(o1.timeKey, o2.timeKey)
    }

}
