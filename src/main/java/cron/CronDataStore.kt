/*
 * Keeps cron rules as one serialized catalog string plus status values, served by index. Every
 * read and write parses the catalog into EventRuleItem objects and applies any change.
 * rebuildRules then sorts, deduplicates and reserializes them, and picks the next due rule from
 * the clock. In submitValues, data[0] is a command code, and a lone element sets the enable flag.
 */
package cron

import java.util.Date

class CronDataStore : ValueProvider {

    // Default Store for Cron Daten
    // di, selektiert, regel
    private val values = Array<String>(6) { "0" }

    /**
     * After init only slots 0, 2 and 5 change: the catalog, the next due rule and the enable flag.
     */
    init {
        values[0] = "{{0, 1, \"30 8 * * *\"},{1, 1, \"30 10 * * 1,2,3\"}}" // alle Regel (die Holy-Bibel)
        values[1] = "N/A" // Regeite von x bearbeiten
        values[2] = "0, 1, \"30 10 * * *)" // nächste Regel
        values[3] = "14" // Hours
        values[4] = "16" // Minutes
        values[5] = "1" // Master Enable in RO Leseecke
    }

    // smallest rule id that is not in use yet
    private fun nextFreeId(list: List<EventRuleItem>): String {
        var freeId = 0
        // Bumps the candidate on each match in ascending order, so ids 0, 1, 3 give 2; a
        // non-numeric id makes toInt throw.
        for (id in list.map { it.id.toInt() }.sorted()) {
            if (id == freeId) {
                freeId++
            }
        }
        return freeId.toString()
    }


    private fun parseRules(s: String): MutableList<EventRuleItem> {

        // "{{0, 1, \"10 0 * * *\"}, {1, 1, \"10 17-23 * 11 1-5\"}, {2, 1, \"30 0 * * *\"}, {3, 1, \"5 8-16 * * *\"}}"
        val list = mutableListOf<EventRuleItem>()
        try {
            list.addAll(s.split("},{").mapIndexed{ i, it ->
                val rule = it.replace("{","").replace("}","")
                EventRuleItem.parse(rule, i)
            })
        } catch (ex: CronException) {
           throw ex
        } catch (ex: Exception) {

            // Any other failure returns the list empty, since addAll never ran; the "N/A" marker,
            // which lacks a second field, ends up here.
            return list
        }

        return list
    }

    private fun rebuildRules(list: MutableList<EventRuleItem>) {
        val fullCatalogCron = if (list.isNotEmpty()) {
            if(list.size > 1) {
                list.sortWith(RuleTimeComparator())
            }
            // The HashSet keeps the first of equal items, and the stable sort keeps list order
            // among them, so an appended duplicate loses to the existing rule; the second sort
            // restores the order lost in the set.
            val hSet = HashSet<EventRuleItem>()
            hSet.addAll(list)
            list.clear()
            list.addAll(hSet)
            if (list.size > 1) {
                list.sortWith(RuleTimeComparatorTwo())
            }
            "{${list.mapIndexed { index, it ->
                (if (index != 0) { "," } else { "" } +
                        "{${it.id}${ if(it.isSelected) {", 1"} else {", 0"}}, \"${CronParser.format(it)}\"}" )
            }.joinToString(separator = "")}}"
        } else {
            "N/A"
        }

        val nowWeek = Date(System.currentTimeMillis())

        val startWithToday = nowWeek.day

        // The list is time-sorted, so this is the earliest selected rule at or after the local
        // hour and minute, e.g. 8:30 is skipped at 14:16; weekdays are not checked.
        val nextWillBeHandledInCycle =
            list.find {
                val dayTimePair = it.timeKey.split(":")
                (dayTimePair[0].toInt() > (nowWeek.hours)
                        || (dayTimePair[0].toInt() == (nowWeek.hours)
                        && dayTimePair[1].toInt() >= (nowWeek.minutes)))
                        && it.isSelected
            } // next rules

        val nextFirstWillBeHandledInNewCycle = list.find { it.isSelected }

        values[2] = nextWillBeHandledInCycle?.let {
            "${it.id}, ${ if(it.isSelected) {"1"} else {"0"} }, \"${CronParser.format(it)}\""
        } ?: let {
            // Nothing is left today, so wrap to the earliest selected rule.
            if (nextFirstWillBeHandledInNewCycle != null) {
                "${nextFirstWillBeHandledInNewCycle.id}, ${ if(nextFirstWillBeHandledInNewCycle.isSelected) {"1"} else {"0"} }, \"${CronParser.format(nextFirstWillBeHandledInNewCycle)}\""
            } else {
                "N/A"
            }
        }

        values[0] = fullCatalogCron
    }

    override
    fun submitValues(data: MutableList<String>) {
        val index = data[0].toIntOrNull() ?: -1
        if (index == -1) return

        if(data.size == 1) {
            // Command 1 writes "0"; any other number writes "1".
            values[5] = if (index == 1) "0" else "1"
            return
        }

        var list = parseRules(values[0])

        if (data[0] == "6" && data[1].length <= 2) { // deaktiviere Regel
            list.find { it.id == data[1].trim().toString() }?.isSelected = false
        }

        if (data[0] == "5" && data[1].length <= 2) { // aktiviere Regel
            list.find { it.id == data[1].trim().toString() }?.isSelected = true
        }

        if (data[0] == "3" && data[1].length <= 2) { // lösche regel
            val rule4Deletion = list.find { it.id == data[1].trim().toString() }
            if (rule4Deletion != null) {
                list.remove(rule4Deletion)
            }
        }


        if( (data[1].length > 2 || data.size > 2)) { // submit neue Regel oder update einer vorhandenen Regel

            // post war "0, 1, \"10,25,40,50 17-23 * 11 1-5\""
            var cron = ""
            // data[1] goes in untrimmed and later elements are trimmed and joined with commas,
            // e.g. ["0", " \"10", "25 * * * *\""] gives the cron part ` "10,25 * * * *"`.
            data.forEachIndexed { ind, it ->
                if (ind > 1) {
                    cron += "," + it.trim()
                }

                if (ind == 1) {
                    cron += it
                }
            }

            val rule = ",{${nextFreeId(list)}, 1," + cron + "}}"

            // Drops one closing brace and replaces whatever follows the last remaining brace with
            // the new entry, so "{{0, 1, \"30 8 * * *\"}}" becomes "{{0, 1, \"30 8 * * *\"},{1,
            // 1,...}}"; a string with no brace, such as "N/A", stays unchanged.
            val switchUp = values[0].removeSuffix("}").replaceAfterLast("}", rule)

            if(switchUp.contains("N/A")) {  // if there is no rule in the list, discard the leading comma and the closing brace
                values[0] = rule.removeSuffix("}").removePrefix(",")
            } else {
                values[0] = switchUp
            }

            list = parseRules(values[0])
        }

        rebuildRules(list)

    }

    override
    fun getValue(index: String): String {

        // Rebuilding on every read keeps slot 2 current with the clock; a non-numeric index reads
        // slot 0.
        val list = parseRules(values[0])

        rebuildRules(list)

        return values[index.toIntOrNull() ?: 0]
    }
}
