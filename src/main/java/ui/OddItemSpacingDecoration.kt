package ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class OddItemSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Views whose adapter position is odd get a left offset of spacing.
        if (parent.getChildAdapterPosition(view) % 2 != 0 && parent.getChildAdapterPosition(view) != 0)
            outRect.left = spacing
    }
}
