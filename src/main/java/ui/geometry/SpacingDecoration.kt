/*
 * RecyclerView decoration that gives every item the same fixed inset on each side, taken from the
 * four constructor values.
 */
package ui.geometry

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingDecoration(
    private val left: Int,
    private val top: Int,
    private val right: Int,
    private val bottom: Int,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        // The offsets are pixels, and neighbours' insets add up: right 8 on one item plus left 8
        // on the next leaves a 16 gap.
        outRect.left = left
        outRect.top = top
        outRect.right = right
        outRect.bottom = bottom
    }
}
