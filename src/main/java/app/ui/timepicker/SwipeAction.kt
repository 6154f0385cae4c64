package app.ui.timepicker

/**
 * What a swiped or tapped row asks for: the row holders report it to their list, and
 * SwipeCallback sets it while a row is swiped open or closed.
 */
enum class SwipeAction {
    EDIT_ACTION,
    SWIPE_ACTION,
    OTHER_ACTION,
    DELETE_ACTION
}
