/*
 * Holds a contactor sensor's indications, all null by default; reverseState, value and actionClick
 * stay mutable after creation.
 */
package widget

import app.model.CluObjectData
import app.model.WidgetAction

data class ContactorSensorObject(
    val onIndication: String? = null,
    val offIndication: String? = null,
    var reverseState: Float? = null,
    var value: CluObjectData? = null,
    var actionClick: WidgetAction? = null
)
