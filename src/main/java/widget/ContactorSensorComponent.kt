/*
 * Pairs a contactor sensor's display labels and icon with its object.
 */
package widget

data class ContactorSensorComponent(
    val label: String?,
    val icon: String?,
    val onIndication: String?,
    val offIndication: String?,
    val reverseState: Float?,
    val value: ContactorSensorObject
)
