/*
 * Holds the parsed fields of one cron expression, together with the raw field list and an optional
 * special value. Equality and hashing cover all seven values, so two instances are equal only when
 * every field object matches. isPlain is computed once at construction from four of the fields.
 */
package cron

class EventRuleDateTime(
    val minutes: CronTimeMinutes,
    val hours: CronTimeHours,
    val dayOfMonth: CronDayMonthMonthDayDate,
    val month: CronDayMonthDate,
    val daysOfWeek: CronDayDate,
    private val cronArray: List<String>,
    val special: String?) {

    /**
     * Constructor properties are set before this initializer runs, so computePlain sees every
     * field.
     */
    var isPlain: Boolean = computePlain()
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EventRuleDateTime) return false

        if (minutes != other.minutes) return false
        if (hours != other.hours) return false
        if (dayOfMonth != other.dayOfMonth) return false
        if (month != other.month) return false
        if (daysOfWeek != other.daysOfWeek) return false
        if (cronArray != other.cronArray) return false
        if (special != other.special) return false

        return true
    }

    override fun hashCode(): Int {
        var result = minutes.hashCode()
        result = 31 * result + hours.hashCode()
        result = 31 * result + dayOfMonth.hashCode()
        result = 31 * result + month.hashCode()
        result = 31 * result + daysOfWeek.hashCode()
        result = 31 * result + cronArray.hashCode()
        result = 31 * result + (special?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "EventRuleDateTime(minutes=$minutes, hours=$hours, dayOfMonth=$dayOfMonth, month=$month" +
                ", daysOfWeek=$daysOfWeek, cronArray=$cronArray, special=$special)"
    }

    /**
     * Returns true only when minutes and hours are neither All, List nor Range, and day of month
     * and month are none of List, Range or Single; days of week are never consulted.
     */
    fun computePlain(): Boolean {

        if (dayOfMonth is CronDayMonthMonthDayDate.CronDayMonthMonthDayDateList ||
            dayOfMonth is CronDayMonthMonthDayDate.CronDayMonthMonthDayDateRange ||
            dayOfMonth is CronDayMonthMonthDayDate.CronDayMonthMonthDayDateSingle) {
            return false
        }

        if (month is CronDayMonthDate.CronDayMonthDateList ||
            month is CronDayMonthDate.CronDayMonthDateRange ||
            month is CronDayMonthDate.CronDayMonthDateSingle) {
            return false
        }

        if ( minutes is CronTimeMinutes.CronTimeMinutesAll ||
            minutes is CronTimeMinutes.CronTimeMinutesList ||
            minutes is CronTimeMinutes.CronTimeMinutesRange) {
            return false
        }

        if (hours is CronTimeHours.CronTimeHoursAll ||
            hours is CronTimeHours.CronTimeHoursList ||
            hours is CronTimeHours.CronTimeHoursRange) {
            return false
        }

        return true
    }
}
