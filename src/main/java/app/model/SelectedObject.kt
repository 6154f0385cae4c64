/*
 * Names a statistics object with its display name, category, type and interface id.
 */
package app.model

import app.statistics.StatisticsObject

data class SelectedObject(
    val name: String,
    val friendlyName: String,
    val category: StatisticsObject.StatisticsCategory,
    val type: StatisticsObject.StatisticsType,
    val interfaceId: Long,
)
