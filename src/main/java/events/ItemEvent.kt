package events

/** A list item's selection change: the item's position and whether it is now selected. */
class ItemEvent(val position: Int, val isSelected: Boolean)
