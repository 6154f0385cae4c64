package app.ui2

/**
 * An item of a picker grid; [id] keys the item in the lazy grid, so it must be unique in a list.
 */
interface GridItem {
    val id: Any
}
