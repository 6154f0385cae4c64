package app.cron

data class EventRuleDateTime(
    val minutes: CronField,
    val hours: CronTimeHours,
    val dayOfMonth: CronDayMonthMonthDayDate,
    val month: CronDayMonthDate,
    val daysOfWeek: CronDayDate,
    private val cronArray: List<*>,
    val special: String?
) {

    /**
     * Evaluated once when the object is built. True only if minutes, hours, day of month and month
     * are each not All, List or Range. Days of week and special are not considered.
     */
    val simple: Boolean = computeSimple()

    fun computeSimple() =
        (
            dayOfMonth !is CronDayMonthMonthDayDate.All &&
                dayOfMonth !is CronDayMonthMonthDayDate.List &&
                dayOfMonth !is CronDayMonthMonthDayDate.Range
            ) &&
            (
                month !is CronDayMonthDate.All &&
                    month !is CronDayMonthDate.List &&
                    month !is CronDayMonthDate.Range
                ) &&
            (
                minutes !is CronField.CronTimeMinutesAll &&
                    minutes !is CronField.CronTimeMinutesList &&
                    minutes !is CronField.CronTimeMinutesRange
                ) &&
            (
                hours !is CronTimeHours.All &&
                    hours !is CronTimeHours.List &&
                    hours !is CronTimeHours.Range
                )

}
