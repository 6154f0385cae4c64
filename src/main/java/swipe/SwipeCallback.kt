/*
 * Lets items be swiped left or right, but with thresholds so high that nothing is ever dismissed.
 * Instead, each drawn frame animates the holder's content view between a closed position and a
 * position opened to the left. The holder's action field holds that state, so each direction fires
 * once. thresholdReached is set while drawing and lets clearView skip one default reset.
 */
package swipe

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.ui.timepicker.SwipeAction

class SwipeCallback : ItemTouchHelper.SimpleCallback(
    0,
    (ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT)
) {

    /**
     * -1 means no row is tracked yet; moving to a new row clears thresholdReached.
     */
    private var activePosition: Int = -1
    private var thresholdReached: Boolean = false
    /**
     * Read from the holder on every frame and used by both animations.
     */
    private var swipeWidth: Float = 0f

    /**
     * The drag directions are 0, so items are never moved.
     */
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    // Thresholds this high keep an item from ever being swiped off.
    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float = 3.4028235E37f
    /**
     * Fling speeds are set just as high, so a fast swipe cannot dismiss an item either.
     */
    override fun getSwipeEscapeVelocity(defaultValue: Float): Float = 3.4028235E37f
    override fun getSwipeVelocityThreshold(defaultValue: Float): Float = 3.4028235E37f
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        // Once the threshold was passed, skip a single default reset of the item.
        if (viewHolder is SwipeViewHolder && thresholdReached) {
            thresholdReached = false
            return
        }
        // Applies the default reset for other holders, or once the skip has been used up.
        super.clearView(recyclerView, viewHolder)
    }

    override fun onChildDraw(
        c: Canvas, recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float,
        actionState: Int, isCurrentlyActive: Boolean
    ) {
        // super is not called, so the item view is never moved by dX; only the content view
        // animates.
        if (viewHolder is SwipeViewHolder) {
            if (activePosition != viewHolder.adapterPosition) {
                activePosition = viewHolder.adapterPosition
                thresholdReached = false
            }

            val itemView = viewHolder.itemView
            val dXAbs = Math.abs(dX)
            // width is already an Int, so width / 100 truncates: a width of 1080 and a dX of -9
            // give 10 * 0.09 = 0.9, which reaches the threshold, while any width under 100 gives
            // 0.
            val onePercent = itemView.width.toInt() / 100 * (dXAbs / 100)
            swipeWidth = viewHolder.getSwipeDistance()

            // Each animation flips action at once, so the next frames in the same direction match
            // neither branch and start no new animation.
            when (viewHolder.action) {
                SwipeAction.OTHER_ACTION -> if (dX < 0) animateDelete(
                    itemView,
                    viewHolder,
                    dX
                )

                SwipeAction.DELETE_ACTION -> if (dX > 0) animateBounce(
                    itemView,
                    viewHolder,
                    dX
                )

                else -> {}
            }
            // Set once per row and cleared again by clearView or by a change of row.
            if (onePercent >= 0.90f && !thresholdReached) {
                thresholdReached = true
            }
        }
    }

    /**
     * Each single-value animator starts from the current translation; setDuration applies 100 ms
     * to each of the three steps.
     */
    private fun animateBounce(itemView: View, viewHolder: SwipeViewHolder, dX: Float) {
        val bounce = AnimatorSet()
        bounce.playSequentially(
            ObjectAnimator.ofFloat(viewHolder.getContentView(), "translationX", 0f),
            ObjectAnimator.ofFloat(
                viewHolder.getContentView(),
                "translationX", (swipeWidth * 0.1).toFloat()
            ),
            ObjectAnimator.ofFloat(viewHolder.getContentView(), "translationX", 0f)
        )

        bounce.duration = 100
        bounce.start()

        // Set as soon as the animation starts, not when it ends.
        viewHolder.action = SwipeAction.OTHER_ACTION
    }


    /**
     * Overshoots and then settles: a swipeWidth of 200 moves the content to -220 and then to -200.
     */
    private fun animateDelete(itemView: View, viewHolder: SwipeViewHolder, dX: Float) {
        val bounce = AnimatorSet()
        bounce.playSequentially(
            ObjectAnimator.ofFloat(
                viewHolder.getContentView(),
                "translationX", (-(swipeWidth * 1.1)).toFloat()
            ),
            ObjectAnimator.ofFloat(viewHolder.getContentView(), "translationX", -swipeWidth)
        )

        bounce.duration = 100
        bounce.start()

        viewHolder.action = SwipeAction.DELETE_ACTION
    }

    /**
     * The callback reads action to choose a direction and writes it after each animation.
     */
    interface SwipeViewHolder {
        fun getContentView(): View
        fun getSwipeDistance(): Float
        var action: SwipeAction
    }
}
