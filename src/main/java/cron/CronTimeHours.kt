/*
 * Holds the second cron field, which CronParser reads as the hours, in one of four cases chosen by
 * create. getText renders each case differently. List and range return the toString of the split
 * pieces rather than the original text, so "9-16" renders as "[9, 16]".
 */
package cron

sealed class CronTimeHours {
    data class CronTimeHoursAll(private val value: String) : CronTimeHours() {
        // Her saat
        override fun getText(): String {
            return "*"
        }
    }

    data class CronTimeHoursSingle(val value: String) : CronTimeHours() {
        // Normal tek deger 13
        override fun getText(): String {
            return value
        }
    }

    data class CronTimeHoursList(val value: String) : CronTimeHours() {
        // Saat Listesi
        override fun getText(): String {
            // "8,12" renders as "[8, 12]".
            return value.split(",").toString()
        }
    }

    data class CronTimeHoursRange(val value: String) : CronTimeHours() {
        // Saat aralıgı (9-16)
        override fun getText(): String {
            return value.split("-").toString()
        }
    }

    companion object {
        // "*" is checked before ",", and "," before "-"; anything else is a single value
        fun create(value: String): CronTimeHours {
            return if (value.contains("*")) CronTimeHoursAll(value)
            else if (value.contains(",")) CronTimeHoursList(value)
            else if (value.contains("-")) CronTimeHoursRange(value)
            else CronTimeHoursSingle(value)
        }
    }

    abstract fun getText(): String

}
