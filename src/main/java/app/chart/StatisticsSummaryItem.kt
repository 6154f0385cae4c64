/*
 * Holds one summary row's display text; non-empty popupItems enable an info popup.
 */
package app.chart

import app.statistics.StatisticsObject

data class StatisticsSummaryItem(
    val label: String,
    val value: String,
    val type: StatisticsObject.StatisticsType,
    val formattedUnit: String,
    val popupItems: List<ChartLegendItem>,
)
