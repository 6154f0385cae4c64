/*
 * Holds a dimmer's value, bounds, precision, unit and its set, on and off actions.
 */
package widget

import app.connection.WidgetState
import app.model.CluObjectData
import app.model.UnitType
import app.model.WidgetAction

/**
 * Every field has a default, so an empty instance can be built and filled in later.
 */
data class DimmerComponent(
        var value: CluObjectData? = null,
        var min: Float? = null,
        var max: Float? = null,
        var precision: Int? = 0,
        val unit : UnitType = UnitType.PERCENT,
        val indication: WidgetState? = null,
        var actionSetValue: WidgetAction? = null,
        var actionOn: WidgetAction?  = null,
        var actionOff: WidgetAction? = null
)
