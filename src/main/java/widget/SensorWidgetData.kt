/*
 * Groups a sensor's required value with its optional threshold, sensitivity and bounds.
 */
package widget

import app.model.CluObjectData

data class SensorWidgetData(
    val threshold: CluObjectData?,
    val sensitivity: CluObjectData?,
    val minValue: CluObjectData?,
    val maxValue: CluObjectData?,
    val value: CluObjectData
)
