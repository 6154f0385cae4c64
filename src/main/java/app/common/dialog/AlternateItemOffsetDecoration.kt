package app.common.dialog

import android.graphics.Rect
import android.view.View
import androidx.annotation.Px
import androidx.recyclerview.widget.RecyclerView

class AlternateItemOffsetDecoration(@param:Px private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Left spacing is added only when the item's adapter position is odd, such as 1, 3 or 5.
        if (parent.getChildAdapterPosition(view) % 2 != 0 && parent.getChildAdapterPosition(view) != 0) {
            outRect.left = spacing
        }
    }
}
