package ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemStartSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Every view except the one at adapter position 0 gets a left offset of spacing.
        if (parent.getChildAdapterPosition(view) != 0)
            outRect.left = spacing
    }
}
