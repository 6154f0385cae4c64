/*
 * Describes a displayed value with no action, giving its label, icon, unit, type and precision.
 */
package widget

import app.model.CluObjectData
import app.model.UnitType
import app.model.ValueType

data class ValueComponent(
    val label: String,
    val icon: String,
    val unit: UnitType,
    val valueType: ValueType,
    val precision: Int,
    val value: CluObjectData
)
