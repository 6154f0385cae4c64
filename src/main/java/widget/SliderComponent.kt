/*
 * Holds a slider's value, bounds, precision, unit and indication with set-value and click actions;
 * unlike DimmerComponent, every field must be passed.
 */
package widget

import app.connection.WidgetState
import app.model.CluObjectData
import app.model.UnitType
import app.model.WidgetAction

data class SliderComponent(
        var value: CluObjectData?,
        var min: Float?,
        var max: Float?,
        var precision: Int?,
        val unit: UnitType,
        val indication: WidgetState?,
        var actionSetValue: WidgetAction?,
        var actionClick: WidgetAction?
) {
}
