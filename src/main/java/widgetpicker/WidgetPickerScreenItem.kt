/*
 * Holds the data for one selectable row of the widget picker list.
 */
package widgetpicker

import app.picker.PickerItemIconData

data class WidgetPickerScreenItem(
    val id: Long,
    val name: String,
    val icons: List<PickerItemIconData>,
    val isSelected: Boolean,
    val isEnabled: Boolean
)
