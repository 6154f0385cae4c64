/*
 * Checks that VerticalSlider passes the progress it sets to its touch action. The view is measured
 * and laid out at 100 by 400 pixels and drawn once onto an offscreen bitmap, all before any touch.
 * It then gets a down event low on the track and an up event higher up, and the test expects two
 * reports with rising values.
 */
package com.velretec.vertical_slider

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AndroidJUnit4::class)
class VerticalSliderTest {

    @Test
    fun aTouchReportsTheProgressItSetsToTheTouchAction() {
        val slider = VerticalSlider(ApplicationProvider.getApplicationContext(), Robolectric.buildAttributeSet().build())
        val exactly = View.MeasureSpec.EXACTLY
        // EXACTLY specs force the view to measure to exactly 100 by 400.
        slider.measure(View.MeasureSpec.makeMeasureSpec(100, exactly), View.MeasureSpec.makeMeasureSpec(400, exactly))
        slider.layout(0, 0, 100, 400)
        // The track is laid out on the first draw.
        slider.draw(Canvas(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888)))
        val reported = mutableListOf<Int>()
        slider.setTouchAction { reported += it }

        val time = SystemClock.uptimeMillis()
        // y 300 is three quarters of the way down the 400-pixel height, and y 100 is a quarter of
        // the way down.
        slider.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50f, 300f, 0))
        slider.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 50f, 100f, 0))

        // Touches lower and then higher on the track report a low and then a high progress.
        assertEquals(2, reported.size)
        // The list is the failure message, so both values show if the order check fails.
        assertTrue(reported.toString(), reported[0] < reported[1])
    }
}
