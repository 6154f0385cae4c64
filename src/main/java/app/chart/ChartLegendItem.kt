/*
 * One legend entry: object name, label text and theme colour attribute.
 */
package app.chart

import androidx.annotation.AttrRes

data class ChartLegendItem(
    val objectName: String,
    val label: String,
    @AttrRes val color: Int
)
