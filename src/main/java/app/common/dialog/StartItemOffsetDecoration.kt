package app.common.dialog

import android.graphics.Rect
import android.view.View
import androidx.annotation.Px
import androidx.recyclerview.widget.RecyclerView

class StartItemOffsetDecoration(@param:Px private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Every item gets left spacing except the one at adapter position 0, which stays
        // flush.
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.left = spacing
        }
    }
}
