/*
 * An ItemTouchHelper callback that lets rows be dragged left or right but never completes a swipe.
 * Instead, while drawing each frame, it plays a short animation that switches the row's ItemAction
 * between two states. A left drag on an OTHER_ACTION row slides it out to the row's swipeOffset
 * and marks it DELETE_ACTION. A right drag on a DELETE_ACTION row bounces it back to zero and
 * marks it OTHER_ACTION. Rows take part by implementing SwipeActionListener. thresholdReached and
 * lastPosition carry per-row state from onChildDraw to clearView.
 */
package app.swipe

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.schedule.action.ItemAction
import kotlin.math.abs

class SwipeActions : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
    /**
     * Set once the drag ratio reaches RATIO_THRESHOLD; clearView then leaves the row where it is.
     */
    private var thresholdReached = false
    private var lastPosition = RecyclerView.NO_POSITION

    /**
     * Copied from the current row on each frame, for use by the animation helpers.
     */
    private var swipeOffset = 0F

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder,
    ): Boolean = false

    /**
     * super is not called here, so the row does not follow the finger; it moves only through the
     * animators below.
     */
    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean,
    ) {
        if (viewHolder is SwipeActionListener) {
            // A drag on a different row starts fresh, so a threshold reached on one row does not
            // carry over to the next.
            if (lastPosition != viewHolder.adapterPosition) {
                lastPosition = viewHolder.adapterPosition
                thresholdReached = false
            }

            val view = viewHolder.itemView

            // We use the View Width and dX to determine how far we have swiped
            val ratio: Float = (view.width / 100 * (abs(dX) / 100))
            swipeOffset = viewHolder.swipeOffset

            // The helpers change action at once, so later frames with the same drag direction no
            // longer match and do not restart the animation.
            when (viewHolder.action) {
                ItemAction.DELETE_ACTION -> {
                    if (dX > 0) {
                        bounceBack(view, viewHolder, dX)
                    }
                }

                ItemAction.OTHER_ACTION -> {
                    if (dX < 0) {
                        slideOutAndDelete(view, viewHolder, dX)
                    }
                }
                else -> {}
            }

            if (ratio >= RATIO_THRESHOLD && !thresholdReached) {
                thresholdReached = true
            }
        }
    }

    /**
     * These very large values mean no drag distance or fling speed reaches them, so the helper
     * does not treat the gesture as a finished swipe.
     */
    override fun getSwipeVelocityThreshold(defaultValue: Float): Float = 3.4028235E37f

    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float = 3.4028235E37f

    override fun getSwipeEscapeVelocity(defaultValue: Float): Float = 3.4028235E37f

    override fun onSwiped(
        viewHolder: RecyclerView.ViewHolder,
        direction: Int,
    ) {
    }

    override fun clearView(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
    ) {
        // Skipping super.clearView keeps the row at its animated translation instead of resetting
        // it to zero.
        if (viewHolder is SwipeActionListener && thresholdReached) {
            thresholdReached = false
        } else {
            super.clearView(recyclerView, viewHolder)
        }
    }

    /**
     * Used to slide the row out of the way, to give the user an indication
     */
    private fun slideOutAndDelete(
        view: View,
        viewHolder: SwipeActionListener,
        dX: Float,
    ) {
        // Overshoots and then settles. With a swipeOffset of 200 it moves to -220 and then to
        // -200.
        val animatorSet = AnimatorSet()
        animatorSet.playSequentially(
            ObjectAnimator.ofFloat(
                viewHolder.itemView,
                "translationX",
                -(swipeOffset * 1.1).toFloat(),
            ),
            ObjectAnimator.ofFloat(viewHolder.itemView, "translationX", -swipeOffset),
        )
        // An AnimatorSet duration applies to each child animator, so each step lasts 100 ms.
        animatorSet.duration = 100
        animatorSet.start()
        viewHolder.action = ItemAction.DELETE_ACTION
    }

    /**
     * Bounces the row back after a swipe to the right
     */
    private fun bounceBack(
        view: View,
        viewHolder: SwipeActionListener,
        dX: Float,
    ) {
        val animatorSet = AnimatorSet()
        // Goes to 0, nudges right by 10% of the offset (20 for an offset of 200), then returns to
        // 0.
        animatorSet.playSequentially(
            ObjectAnimator.ofFloat(viewHolder.itemView, "translationX", 0F),
            ObjectAnimator.ofFloat(viewHolder.itemView, "translationX", (swipeOffset * .1).toFloat()),
            ObjectAnimator.ofFloat(viewHolder.itemView, "translationX", 0F),
        )
        animatorSet.duration = 100
        animatorSet.start()
        viewHolder.action = ItemAction.OTHER_ACTION
    }

    /**
     * Rows implement this interface: itemView is the view being animated, action is its current
     * state, and swipeOffset is how far it slides left.
     */
    interface SwipeActionListener {
        val itemView: View
        var action: ItemAction
        val swipeOffset: Float
    }

    companion object {
        const val RATIO_THRESHOLD = 0.9f
    }
}
