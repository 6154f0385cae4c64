/*
 * Turns a selection of statistics objects into summary rows for a chart. buildChartData groups the
 * objects by type and picks one of three cases. Each case ends in buildEntry, which formats a
 * group's values and labels them for the interactor's current period. The single-type case also
 * puts a period row from buildPeriodEntry first, and that row may be null. Labels come from
 * StatisticsLabels and the numbers and units from StatisticsValueFormatter.
 */
package app.util

import app.chart.ChartLegendItem
import app.chart.StatisticsSummaryItem
import app.statistics.Period
import app.statistics.StatisticsInteractor
import app.statistics.StatisticsLabels
import app.statistics.StatisticsObject
import app.statistics.StatisticsValueFormatter
import app.statistics.Unit

class StatisticsChartBuilder(
    private val statisticsChartDataProvider: StatisticsLabels,
    private val statisticsDataFormatter: StatisticsValueFormatter,
    private val statisticsRepository: StatisticsInteractor
) {

    private fun buildEntry(
        list: List<StatisticsObject>,
        unit: Unit?,
        legendItems: List<ChartLegendItem>,
        type: StatisticsObject.StatisticsType?
    ): StatisticsSummaryItem {
        val formatAverage = statisticsDataFormatter.formatObjects(list)

        val num = formatAverage.first
        val formattedUnit = formatAverage.second
        // first() needs a non-empty list; groups made by groupBy are never empty, so every caller
        // here meets this.
        val objectType = list.first().type
        val highestValueLabel = statisticsChartDataProvider.getHighestValueLabel(statisticsRepository.period, objectType, type)
        // The formatter's unit wins over the caller's unit; if both are null the !! throws.
        val symbol2 = (formattedUnit ?: unit)!!.symbol


        return StatisticsSummaryItem(highestValueLabel, num, objectType, symbol2, legendItems)
    }

    private fun formatPeriod(period: Period, i: Int, list: List<StatisticsObject>): Pair<String, Unit?> {
        // The period, the provider's number for that period, the objects and i are passed to
        // formatAggregate unchanged.
        return statisticsDataFormatter.formatAggregate(period, statisticsChartDataProvider.getPeriodNumber(period), list, i)
    }

    private fun buildPeriodEntry(period: Period, i: Int, list: List<StatisticsObject>, unit: Unit?): StatisticsSummaryItem? {
        val formatPeriod = formatPeriod(period, i, list)
        val num = formatPeriod.first
        val formattedUnit = formatPeriod.second
        val resolvedUnit = formattedUnit ?: unit
        // A row is built unless the period is DAY and the resolved unit is a WattHour kind,
        // CubicMeter or IntStatistics. For example, DAY with CubicMeter gives null, while another
        // period with CubicMeter still gives a row.
        if (period != Period.DAY || (resolvedUnit !is Unit.WattHour && resolvedUnit != Unit.CubicMeter && resolvedUnit != Unit.IntStatistics)) {
            return buildSingleEntry(list.first().type, num, statisticsChartDataProvider.getUnitLabel(period, resolvedUnit))
        }
        return null // Return null for day period when condition is not met
    }


    private fun buildSingleEntry(type: StatisticsObject.StatisticsType, value: String, unit: String): StatisticsSummaryItem {
        return StatisticsSummaryItem(statisticsChartDataProvider.getAverageLabel(type),value, type, unit, emptyList())
    }

    /**
     * Main function to create entries list
     */
    fun buildChartData(
        period: Period,
        i: Int,
        selectedObjects: List<StatisticsObject>,
        unit: Unit?,
        items: List<ChartLegendItem>
    ): List<StatisticsSummaryItem?> {
        // Group objects by type
        val groupedObjects = selectedObjects.groupBy { it.type }

        // Case 1: All objects have the same type
        if (groupedObjects.size == 1) {
            // The period row, possibly null, comes first, then one overall entry with no legend
            // items and a null type.
            return listOf(
                buildPeriodEntry(period, i, selectedObjects, unit),
                buildEntry(selectedObjects, unit, emptyList(), null)
            )
        }

        // Case 2: Mixed types where Energy needs special handling
        if (groupedObjects.containsKey(StatisticsObject.StatisticsType.Energy) &&
            groupedObjects.containsKey(StatisticsObject.StatisticsType.EnergyConsumption)
        ) {
            // When both Energy and EnergyConsumption are present, each group passes its own type
            // on to the highest-value label. It keeps only the legend items whose objectName
            // matches an object in that group. Groups come out in groupBy's first-appearance
            // order.
            return groupedObjects.map { (type, objects) ->
                val legendItems = items.filter { legend ->
                    objects.map { it.objectName }.contains(legend.objectName)
                }
                buildEntry(objects, unit, legendItems, type)
            }
        }

        // Case 3: Regular mixed types (no special handling needed)
        return groupedObjects.map { (type, objects) ->
            val legendItems = items.filter { legend ->
                objects.map { it.objectName }.contains(legend.objectName)
            }
            // Same legend filtering as above, but with a null type; an empty selection yields no
            // groups and so an empty list.
            buildEntry(objects, unit, legendItems,null)
        }
    }
}
