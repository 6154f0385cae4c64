package app.event.model

/**
 * Holds data required for displaying and managing event pickers.
 *
 * @property visibility Indicates whether the picker is visible or hidden.
 * @property name The name associated with the event picker.
 * @property data The corresponding rule item for the event picker.
 */

data class EventPickerData(
    var visibility: Boolean = false, val name: String = "", val data: EventRuleItem
)
