package com.velretec.mygrenton.utils.spanned_graid_layout_manager

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ui.geometry.MeasureValue

/**
 * Grid of [spans] columns whose items may cover several columns and rows. The lookup gives each
 * position a [MeasureValue]: columns covered (start), rows covered (end) and the item's height in
 * pixels, margins included (offset). Without a height an item is rows x [baseItemHeightPixel] high.
 * Each item goes to the leftmost run of columns whose lowest bottom is highest on screen, so
 * shorter items fill the gaps beside taller ones.
 */
class SpannedGridLayoutManager(
    private val orientation: Orientation,
    spans: Int,
    private val baseItemHeightPixel: Int,
) : RecyclerView.LayoutManager() {

    enum class Orientation { VERTICAL }

    fun interface SpanSizeLookup {
        fun getSpanSize(position: Int): MeasureValue
    }

    var spanCount: Int = spans
        set(value) {
            field = value
            requestLayout()
        }

    var spanSizeLookup: SpanSizeLookup? = null
        set(value) {
            field = value
            requestLayout()
        }

    /** Bounds of every item, in content coordinates (not scrolled). */
    private val itemRects = mutableListOf<Rect>()
    private var contentHeight = 0
    private var scrollOffset = 0

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT,
        )

    override fun canScrollVertically(): Boolean = orientation == Orientation.VERTICAL

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (state.itemCount == 0) {
            removeAndRecycleAllViews(recycler)
            itemRects.clear()
            contentHeight = 0
            scrollOffset = 0
            return
        }
        computeRects(state.itemCount)
        scrollOffset = scrollOffset.coerceIn(0, maxScroll())
        fill(recycler)
    }

    override fun scrollVerticallyBy(
        dy: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State,
    ): Int {
        if (childCount == 0) return 0
        val consumed = (scrollOffset + dy).coerceIn(0, maxScroll()) - scrollOffset
        scrollOffset += consumed
        fill(recycler)
        return consumed
    }

    override fun scrollToPosition(position: Int) {
        if (position in itemRects.indices) {
            scrollOffset = itemRects[position].top.coerceIn(0, maxScroll())
            requestLayout()
        }
    }

    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int = scrollOffset

    override fun computeVerticalScrollRange(state: RecyclerView.State): Int = contentHeight

    override fun computeVerticalScrollExtent(state: RecyclerView.State): Int = visibleHeight()

    private fun visibleHeight() = height - paddingTop - paddingBottom

    private fun maxScroll() = (contentHeight - visibleHeight()).coerceAtLeast(0)

    private fun computeRects(itemCount: Int) {
        itemRects.clear()
        val columns = spanCount.coerceAtLeast(1)
        val columnWidth = (width - paddingLeft - paddingRight) / columns
        // Lowest occupied pixel of each column so far.
        val columnBottoms = IntArray(columns)
        for (position in 0 until itemCount) {
            val size = spanSizeLookup?.getSpanSize(position) ?: MeasureValue(1, 1)
            val columnSpan = size.start.coerceIn(1, columns)
            val rowSpan = size.end.coerceAtLeast(1)
            val itemHeight = size.offset?.toInt() ?: (rowSpan * baseItemHeightPixel)

            var bestColumn = 0
            var bestTop = Int.MAX_VALUE
            for (column in 0..columns - columnSpan) {
                var top = 0
                for (c in column until column + columnSpan) top = maxOf(top, columnBottoms[c])
                if (top < bestTop) {
                    bestTop = top
                    bestColumn = column
                }
            }
            for (c in bestColumn until bestColumn + columnSpan) columnBottoms[c] = bestTop + itemHeight
            itemRects.add(
                Rect(
                    bestColumn * columnWidth,
                    bestTop,
                    (bestColumn + columnSpan) * columnWidth,
                    bestTop + itemHeight,
                ),
            )
        }
        contentHeight = columnBottoms.maxOrNull() ?: 0
    }

    /** Lays out the items that cross the visible window; the others go back to the recycler. */
    private fun fill(recycler: RecyclerView.Recycler) {
        detachAndScrapAttachedViews(recycler)
        val windowTop = scrollOffset
        // Measured without a height limit (wrap_content in a scrolling parent), every item is laid
        // out so that the list takes its full height.
        val windowBottom =
            if (heightMode == View.MeasureSpec.UNSPECIFIED) Int.MAX_VALUE else scrollOffset + visibleHeight()
        val insets = Rect()
        itemRects.forEachIndexed { position, rect ->
            if (rect.bottom <= windowTop || rect.top >= windowBottom) return@forEachIndexed
            val view: View = recycler.getViewForPosition(position)
            addView(view)
            calculateItemDecorationsForChild(view, insets)
            val params = view.layoutParams as RecyclerView.LayoutParams
            val widthSpec = View.MeasureSpec.makeMeasureSpec(
                (rect.width() - insets.left - insets.right - params.leftMargin - params.rightMargin)
                    .coerceAtLeast(0),
                View.MeasureSpec.EXACTLY,
            )
            val heightSpec = View.MeasureSpec.makeMeasureSpec(
                (rect.height() - insets.top - insets.bottom - params.topMargin - params.bottomMargin)
                    .coerceAtLeast(0),
                View.MeasureSpec.EXACTLY,
            )
            view.measure(widthSpec, heightSpec)
            val left = paddingLeft + rect.left
            val top = paddingTop + rect.top - scrollOffset
            layoutDecoratedWithMargins(view, left, top, left + rect.width(), top + rect.height())
        }
        // Views scrapped above and not laid out again are recycled.
        recycler.scrapList.toList().forEach { recycler.recycleView(it.itemView) }
    }
}
