/*
 * Statistics settings whose measurement key, category and type are each nullable, so any may be
 * unset.
 */
package app.model

import app.statistics.StatisticsObject

data class StatisticsConfig(
    val measurementKey: String?,
    val selectedObjectsCategory: StatisticsObject.StatisticsCategory?,
    val selectedObjectsType: StatisticsObject.StatisticsType?
)
