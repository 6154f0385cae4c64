package app.ui.reorder

/**
 * A list adapter whose rows the user can drag into a new order; ReorderTouchCallback hands it
 * each move.
 */
interface ReorderAdapter {
    fun moveItem(oldPosition: Int, newPosition: Int)
}
