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
     * Evaluated once when the object is built. True only if minutes and hours are each not All,
     * List or Range, and day of month and month are each not Single, List or Range (every day of
     * every month, "* *"). Days of week and special are not considered.
     */
    val simple: Boolean = computeSimple()

    fun computeSimple() =
        (
            dayOfMonth !is CronDayMonthMonthDayDate.CronDayMonthMonthDayDateSingle &&
                dayOfMonth !is CronDayMonthMonthDayDate.CronDayMonthMonthDayDateList &&
                dayOfMonth !is CronDayMonthMonthDayDate.CronDayMonthMonthDayDateRange
            ) &&
            (
                month !is CronDayMonthDate.CronDayMonthDateSingle &&
                    month !is CronDayMonthDate.CronDayMonthDateList &&
                    month !is CronDayMonthDate.CronDayMonthDateRange
                ) &&
            (
                minutes !is CronField.CronTimeMinutesAll &&
                    minutes !is CronField.CronTimeMinutesList &&
                    minutes !is CronField.CronTimeMinutesRange
                ) &&
            (
                hours !is CronTimeHours.CronTimeHoursAll &&
                    hours !is CronTimeHours.CronTimeHoursList &&
                    hours !is CronTimeHours.CronTimeHoursRange
                )

}
