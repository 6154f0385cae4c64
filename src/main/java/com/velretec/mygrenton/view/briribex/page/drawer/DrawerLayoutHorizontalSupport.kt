/*
 * Stops the drawer layout from intercepting touches over a bound RecyclerView while the drawer is
 * open, and otherwise uses the normal DrawerLayout interception. bindViews must run before the
 * first touch reaches onInterceptTouchEvent, because that method dereferences drawerRoot with !!.
 * After clearViews a touch would throw again. A window-insets listener stores the top system-bar
 * and cutout inset in topInset, and that value shifts the touch Y before the hit test.
 */
package com.velretec.mygrenton.view.briribex.page.drawer

import timber.log.Timber

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.drawerlayout.widget.DrawerLayout

class DrawerLayoutHorizontalSupport @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DrawerLayout(context, attrs, defStyleAttr) {

    private var drawerRoot: ConstraintLayout? = null
    private var recyclerView: RecyclerView? = null

    private var topInset: Int = 0

    fun bindViews(drawerRoot: ConstraintLayout, recyclerView: RecyclerView) {
        this.drawerRoot = drawerRoot
        this.recyclerView = recyclerView

        // The listener returns the insets unconsumed and only records their top edge. topInset
        // stays 0 until insets are first applied.
        ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
            topInset = insets
                .getInsets(
                    WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
                )
                .top
            insets
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Y is moved up by the top inset before it is compared with the recycler's bounds. For
        // example, with a 60 px inset, a touch at y=260 is tested as 200.
        val interceptY = ev.y - topInset
        val interceptX = ev.x
        val touchInsideRecycler = isTouchInsideRecycler(interceptX, interceptY)
        val drawerOpen = isDrawerOpen(drawerRoot!!)
        // While the drawer is open, touches over the recycler are left to the recycler
        if (touchInsideRecycler && drawerOpen) {
            return false
        }
        return interceptTouchFallback(ev)
    }

    private fun interceptTouchFallback(ev: MotionEvent): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (ex: Exception) {
            Timber.e(ex)
            true
        }
    }

    private fun isTouchInsideRecycler(interceptX: Float, interceptY: Float): Boolean {
        // Both ranges include their end points. With no recycler bound the result is false, so the
        // normal drawer handling applies.
        return recyclerView?.let { recycler ->
            interceptX in recycler.left.toFloat()..recycler.right.toFloat()
                    && interceptY in recycler.top.toFloat()..recycler.bottom.toFloat()
        } ?: false
    }

    fun clearViews() {
        drawerRoot = null
        recyclerView = null
    }

}
