/*
 * Builds the text shown around statistics charts: headline and average labels chosen by statistics
 * type and period, axis labels for hours, days, weeks, months and years, unit suffixes and an
 * "updated at" stamp. Text comes from resourcesRepository, and dates come from calendars that
 * timeProvider creates on each call, so labels follow the provider's current time. Integer
 * arguments such as day, it and index are offsets added to the current date, so 0 means the
 * current day, week, month or year. The class holds no state beyond its two collaborators, so its
 * methods can be called in any order.
 */
package app.statistics

import app.core.rotateLeft
import app.dalnora.CalendarUtils
import app.statistics.Period.DAY
import app.statistics.Period.MONTH
import app.statistics.Period.WEEK
import app.statistics.Period.YEAR
import app.statistics.StatisticsObject.StatisticsType
import app.statistics.StatisticsObject.StatisticsType.*
import com.velretec.mygrenton.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.threeten.bp.temporal.ChronoField
import app.resources.ResourcesRepository

class StatisticsLabels(
    private val resourcesRepository: ResourcesRepository,
    private val timeProvider: CalendarUtils
) {
    /**
     * Measured types share one "highest value" string, while Counter and the energy types get
     * wording for the period. The when has no else branch, so adding a StatisticsType stops
     * compilation here until the new type is placed.
     */
    fun getHighestValueLabel(period: Period, type: StatisticsType, subType: StatisticsType?): String {
        return when(type) {
            Temperature,
            Humidity,
            Lux,
            Pressure,
            CO2,
            Voc,
            Sound,
            Power,
            Voltage,
            ReactivePower,
            BatteryLevel,
            Average -> resourcesRepository.getString(R.string.statistics_label_highest_value)
            Counter -> valueLabel(period)
            // For these types, subType decides between plain wording and wording that names a
            // category.
            Gas, Water, Energy, EnergyConsumption -> consumptionLabel(period, subType)
            EnergyExport -> exportLabel(period)
            EnergyProduction -> productionLabel(period)
            EnergyCharging -> chargingLabel(period)
            EnergyDischarging -> dischargingLabel(period)
        }
    }

    /**
     * Counter uses the plain average wording here, although getHighestValueLabel gives it a
     * wording that depends on the period.
     */
    fun getAverageLabel(type: StatisticsType): String {
        val id = when (type) {
            Temperature,
            Humidity,
            Lux,
            Pressure,
            CO2,
            Voc,
            Sound,
            Power,
            Voltage,
            ReactivePower,
            BatteryLevel,
            Counter,
            Average -> R.string.statistics_label_average_value
            Gas, Water, Energy, EnergyConsumption -> R.string.statistics_label_average_consumption
            EnergyProduction -> R.string.statistics_label_average_production
            EnergyExport -> R.string.statistics_label_average_export
            EnergyCharging -> R.string.statistics_label_average_charging
            EnergyDischarging -> R.string.statistics_label_average_discharging
        }
        return resourcesRepository.getString(id)
    }

    fun getDateLabel(day: Int): String {
        val today = timeProvider.toGregorianCalendar()
        val todayDayOfYear = today.get(Calendar.DAY_OF_YEAR)
        val todayYear = today.get(Calendar.YEAR)
        val date = timeProvider.toGregorianCalendar()
        // The lenient GregorianCalendar normalises an out-of-range day of year into the next or
        // previous year. For example, day = -3 on 1 January gives -2, which lands in late December
        // of the previous year, and the year check then falls through to the full date.
        val dayOfYear = date.get(Calendar.DAY_OF_YEAR) + day
        date.set(Calendar.DAY_OF_YEAR, dayOfYear)
        return if (todayYear == date.get(Calendar.YEAR)) {
            when (todayDayOfYear) {
                dayOfYear -> resourcesRepository.getString(R.string.today)
                // This branch matches only when day is -1.
                dayOfYear + 1 -> resourcesRepository.getString(R.string.yesterday)
                else -> SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(date.time)
            }
        } else {
            SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(date.time)
        }
    }

    /**
     * Labels run from hour 0 to 23. On an overlap day, the repeated hour is listed twice (25 labels).
     * On a gap day, the gap hour is dropped (23 labels).
     */
    fun getHourLabels(forTime: Calendar): List<String> {
        // On a day without a daylight-saving transition this is null, and all 24 hours are kept.
        val daylightChange = timeProvider.findTransitionOnDay(forTime)
        val hours = (0..23).toMutableList()
        if (daylightChange != null) {
            if (!daylightChange.isForward) {
                val hour24 = daylightChange.date[ChronoField.HOUR_OF_DAY]
                // The transition hour is inserted again at its own index. For hour 2 the list
                // becomes 0, 1, 2, 2, 3, and so on, with 25 entries.
                hours.add(hour24, hour24)
            } else {
                val hour24 = daylightChange.date[ChronoField.HOUR_OF_DAY]
                // Kotlin's remove takes the element, not the index. Values equal indices here, so
                // for hour 2 the list becomes 0, 1, 3, and so on, with 23 entries.
                hours.remove(hour24)
            }
        }
        val hourLabels = if (timeProvider.is24HourFormat()) {
            hours.map { it.toString() }
        } else {
            // Only hours above 12 are reduced, so 0 stays 0, 12 stays 12 and 13 becomes 1. No
            // AM/PM marker is added.
            hours.map { (if (it > 12) it - 12 else it).toString() }
        }
        return hourLabels
            .map { if (it.length == 1) "0$it" else it }
    }

    /**
     * Gives the current position inside the period. YEAR returns month 1 to 12, MONTH returns day
     * of month and WEEK returns day of week, all counted from 1, while DAY returns hour 0 to 23,
     * counted from 0.
     */
    fun getPeriodNumber(period: Period): Int {
        return when (period) {
            YEAR -> timeProvider.toGregorianCalendar().get(Calendar.MONTH) + 1
            MONTH -> timeProvider.toGregorianCalendar().get(Calendar.DAY_OF_MONTH)
            // This equals (dayOfWeek - firstDayOfWeek + 7) % 7 + 1. The +7 keeps the left side
            // positive. With Monday (2) first, Monday gives 1 and Wednesday (4) gives 3.
            WEEK -> (timeProvider.toGregorianCalendar().get(Calendar.DAY_OF_WEEK) -
                    (timeProvider.toGregorianCalendar().firstDayOfWeek - 7)) % 7 + 1
            DAY -> timeProvider.toGregorianCalendar().get(Calendar.HOUR_OF_DAY)
        }
    }

    fun getYearLabel(it: Int): String {
        return (timeProvider.toGregorianCalendar().get(Calendar.YEAR) + it).toString()
    }

    /**
     * add rolls the year over, so it = -1 in January gives December of the previous year. Because
     * the year then differs from the current year, it is appended to the label.
     */
    fun getMonthLabel(it: Int): String {
        val calendarInstance = timeProvider.toGregorianCalendar()
        calendarInstance.add(Calendar.MONTH, it)

        // Calendar.MONTH counts from 0, so the months array needs twelve entries, starting with
        // January.
        val month = resourcesRepository.getStringList(R.array.months)[calendarInstance.get(Calendar.MONTH)]
        val year = calendarInstance.get(Calendar.YEAR)
        return if (timeProvider.toGregorianCalendar().get(Calendar.YEAR) == year) {
            month
        } else {
            "$month $year"
        }
    }

    /**
     * 31 labels, one for each possible day; the x range (ChartScale.periodSpan) ends at the shown
     * month's last day.
     */
    fun getDayLabels(): List<String> = (1..31).toList().map { it.toString() }

    /**
     * Returns "first - last" dates for the week that is index weeks away from the current one. The
     * first day comes from getFirstDayOfWeek2.
     */
    fun getWeekLabel(index: Int): String {
        val firstDayOfWeek = timeProvider.getFirstDayOfWeek2()

        // First day
        val firstDate = timeProvider.toGregorianCalendar().apply {
            // The date is shifted first and then moved to the start day. Setting DAY_OF_WEEK keeps
            // the date in the calendar week the shifted date falls in.
            add(Calendar.DAY_OF_YEAR, index * 7)
            set(Calendar.DAY_OF_WEEK, firstDayOfWeek)
        }

        // Last day
        val secondDate = timeProvider.toGregorianCalendar().apply {
            add(Calendar.DAY_OF_YEAR, index * 7)
            set(Calendar.DAY_OF_WEEK, firstDayOfWeek + 6)
        }
        val format = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
        return format.format(firstDate.time) + " - " + format.format(secondDate.time)
    }

    fun getWeekdayShortLabels(): List<String> {
        val weekShorts = resourcesRepository.getStringList(R.array.weekShorts)
        // The array rotates by the first weekday minus 1, which assumes weekShorts starts with
        // Sunday, matching Calendar.SUNDAY = 1. A Monday start gives offset 1, which moves Sunday
        // to the end.
        val offset = timeProvider.getFirstDayOfWeek2() - 1
        return weekShorts.rotateLeft(offset)
    }

    /**
     * Only a SumUnit gets a "per period" suffix: per day for DAY, WEEK and MONTH, and per month
     * for YEAR. Other units give their bare symbol, and a null unit gives an empty string.
     */
    fun getUnitLabel(period: Period, unit: Unit?): String {
        val perAveragePeriod = when (period) {
            DAY, WEEK, MONTH -> R.string.unitPerDay
            YEAR -> R.string.unitPerMonth
        }
        return if (unit is SumUnit) {
            resourcesRepository.getString(perAveragePeriod, unit.symbol)
        } else {
            unit?.symbol.orEmpty()
        }

    }

    fun getUpdatedLabel(): String {
        // In 12-hour mode the "hh" pattern shows no AM/PM marker.
        val patter = if (timeProvider.is24HourFormat()) "HH:mm" else "hh:mm"
        val updatedAt = SimpleDateFormat(patter, Locale.getDefault())
            .format(timeProvider.getCurrentTimeMillis())
        return resourcesRepository.getString(R.string.statistics_label_updated, updatedAt)
    }

    /**
     * Takes the first three characters of each month name, so every name in the array must have at
     * least three characters.
     */
    fun getMonthShortLabels(): List<String> = resourcesRepository
        .getStringList(R.array.months)
        .map { month -> month.substring(0, 3) }

    private fun dischargingLabel(period: Period) = when(period) {
        YEAR -> R.string.statistics_label_annual_discharging
        MONTH -> R.string.statistics_label_monthly_discharging
        WEEK -> R.string.statistics_label_weekly_discharging
        DAY -> R.string.statistics_label_daily_discharging
    }.let { resourcesRepository.getString(it) }

    /**
     * For subType Energy or EnergyConsumption, a category name is upper-cased in the default
     * locale and put into the detailed string. Any other subType, including null, gets the plain
     * consumption wording.
     */
    private fun consumptionLabel(period: Period, subType: StatisticsType?) = when(subType) {
        StatisticsType.Energy ->
            detailedConsumptionLabel(period, resourcesRepository.getString(R.string.statistics_object_selection_label_category_media).uppercase(Locale.getDefault()))
        StatisticsType.EnergyConsumption ->
            detailedConsumptionLabel(period, resourcesRepository.getString(R.string.statistics_object_selection_label_category_grid).uppercase(Locale.getDefault()))
        else -> when(period) {
            YEAR -> R.string.statistics_label_annual_consumption
            MONTH -> R.string.statistics_label_monthly_consumption
            WEEK -> R.string.statistics_label_weekly_consumption
            DAY -> R.string.statistics_label_daily_consumption
        }.let { resourcesRepository.getString(it) }
    }

    /**
     * category fills the format argument of the chosen string resource.
     */
    private fun detailedConsumptionLabel(period: Period, category: String) = when (period) {
        YEAR -> R.string.statistics_label_annual_consumption_detailed
        MONTH -> R.string.statistics_label_monthly_consumption_detailed
        WEEK -> R.string.statistics_label_weekly_consumption_detailed
        DAY -> R.string.statistics_label_daily_consumption_detailed
    }.let { resourcesRepository.getString(it, category) }

    private fun productionLabel(period: Period) = when(period) {
        YEAR -> R.string.statistics_label_annual_production
        MONTH -> R.string.statistics_label_monthly_production
        WEEK -> R.string.statistics_label_weekly_production
        DAY -> R.string.statistics_label_daily_production
    }.let { resourcesRepository.getString(it) }

    private fun exportLabel(period: Period) = when(period) {
        YEAR -> R.string.statistics_label_annual_export
        MONTH -> R.string.statistics_label_monthly_export
        WEEK -> R.string.statistics_label_weekly_export
        DAY -> R.string.statistics_label_daily_export
    }.let { resourcesRepository.getString(it) }

    private fun chargingLabel(period: Period) = when(period) {
        YEAR -> R.string.statistics_label_annual_charging
        MONTH -> R.string.statistics_label_monthly_charging
        WEEK -> R.string.statistics_label_weekly_charging
        DAY -> R.string.statistics_label_daily_charging
    }.let { resourcesRepository.getString(it) }

    /**
     * Counter types use these labels, which depend on the period.
     */
    private fun valueLabel(period: Period) = when(period) {
        YEAR -> R.string.statistics_label_annual_value
        MONTH -> R.string.statistics_label_monthly_value
        WEEK -> R.string.statistics_label_weekly_value
        DAY -> R.string.statistics_label_daily_value
    }.let { resourcesRepository.getString(it) }
}
