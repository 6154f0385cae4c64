package widgetpicker

/**
 * One row of the picker list; id is what onWidgetClick receives.
 */
data class WidgetPickerScreenItem(
    val id: Long,
    val name: String,
    val icons: List<Int>,
    val isSelected: Boolean,
    val isEnabled: Boolean
)
