/*
 * Demo statistics record; each period maps to several alternative float series, chosen by offset.
 */
package app.statistics2

import app.statistics.Period
import app.statistics.StatisticsObject

data class StatisticsObjectDemoDto(
    val objectName: String,
    val friendlyName: String,
    val type: StatisticsObject.StatisticsType,
    val category: StatisticsObject.StatisticsCategory,
    val values: Map<Period, List<List<Float>>>
)
