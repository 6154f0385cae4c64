/*
 * Draws a filled backdrop with a transparent rectangular window cut out at the view's centre,
 * optionally marked with L-shaped corner strokes. Sizes, colours and stroke width come from styled
 * attributes at construction. onLayout turns them into cached frame and inner coordinates, and
 * onDraw paints from those points, so the window has no size until a layout has changed the
 * bounds. setFrameColor recolours the corner strokes and triggers a redraw.
 */
package com.velretec.mygrenton.view.qrscanner.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.velretec.mygrenton.R

/**
 * OverlayView allows to draw transparent frame over another view. Frame can be in any color
 * controlled by [setFrameColor].
 */
@Suppress("MagicNumber", "TooManyFunctions")
class OverlayView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

  private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
  private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG)
  private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG)

  /**
   * Defaults to 10 pixels but is replaced by the styled attribute in init.
   */
  private var strokeWidth: Int = 10 // px

  private val center = PointF(0f, 0f)

  private val frameTopLeft = PointF(0f, 0f)
  private val frameBottomRight = PointF(0f, 0f)
  /**
   * Inner points are the frame corners moved inwards by half the stroke width, so a stroke centred
   * on them ends flush with the window edge.
   */
  private val innerTopLeft = PointF(0f, 0f)
  private val innerBottomRight = PointF(0f, 0f)

  /**
   * A value of 0 turns the corner strokes off entirely, as checked in onDraw.
   */
  private var cornerLength: Int = 0

  /**
   * Both default to 0, which yields an empty window with nothing cleared.
   */
  private var frameHeight: Int = 0
  private var frameWidth: Int = 0

  init {
    context.theme.obtainStyledAttributes(attrs, R.styleable.OverlayView, defStyleAttr, 0)
      .apply {
        try {
          // attribute indices within the OverlayView styleable
          backgroundPaint.color = getColor(5, Color.BLACK)

          framePaint.color = getColor(2, Color.WHITE)

          strokeWidth =
            getDimensionPixelSize(4, 10)

          cornerLength =
            getDimensionPixelSize(3, 0)

          frameHeight =
            getDimensionPixelSize(0, 0)

          frameWidth =
            getDimensionPixelSize(1, 0)
        } finally {
          // Runs in finally so the TypedArray is returned even if reading an attribute throws.
          recycle()
        }
      }

    backgroundPaint.apply {
      style = Paint.Style.FILL
    }

    framePaint.apply {
      style = Paint.Style.STROKE
      // Qualified with the view so that it reads the field above rather than the paint's own
      // strokeWidth property.
      strokeWidth = this@OverlayView.strokeWidth.toFloat()
    }

    clearPaint.apply {
      style = Paint.Style.FILL
      // CLEAR sets the covered pixels to fully transparent, so the rectangle drawn with this paint
      // punches through the backdrop.
      xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }
  }

  /**
   * Each corner gets one horizontal and one vertical stroke from the inner point, and some strokes
   * start offset pixels past the corner so they cover the neighbouring stroke's outer half. For
   * example, with strokeWidth 10 the offset is 5 and the top-left horizontal stroke starts 5 px
   * left of the vertical one, filling the square corner. Integer division makes an odd width such
   * as 9 give an offset of 4.
   */
  private fun drawCorners(canvas: Canvas?) {

    val offset = strokeWidth / 2

    canvas?.drawLine(
      innerTopLeft.x - offset, innerTopLeft.y,
      innerTopLeft.x + cornerLength, innerTopLeft.y,
      framePaint
    )
    canvas?.drawLine(
      innerTopLeft.x, innerTopLeft.y - offset,
      innerTopLeft.x, innerTopLeft.y + cornerLength,
      framePaint
    )

    canvas?.drawLine(
      innerBottomRight.x + offset, innerBottomRight.y,
      innerBottomRight.x - cornerLength, innerBottomRight.y,
      framePaint
    )
    canvas?.drawLine(
      innerBottomRight.x, innerBottomRight.y + offset,
      innerBottomRight.x, innerBottomRight.y - cornerLength,
      framePaint
    )

    canvas?.drawLine(
      innerTopLeft.x - offset, innerBottomRight.y,
      innerTopLeft.x + cornerLength, innerBottomRight.y,
      framePaint
    )
    canvas?.drawLine(
      innerTopLeft.x, innerBottomRight.y - offset,
      innerTopLeft.x, innerBottomRight.y - cornerLength,
      framePaint
    )

    canvas?.drawLine(
      innerBottomRight.x + offset, innerTopLeft.y,
      innerBottomRight.x - cornerLength, innerTopLeft.y,
      framePaint
    )
    canvas?.drawLine(
      innerBottomRight.x, innerTopLeft.y + offset,
      innerBottomRight.x, innerTopLeft.y + cornerLength,
      framePaint
    )
  }

  /**
   * The order matters: the backdrop is painted first, then the window is cleared out of it, and
   * the corners are drawn on top of the cleared area.
   */
  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)

    // draw background
    canvas.drawPaint(backgroundPaint)

    // draw frame
    canvas.drawRect(
      frameTopLeft.x, frameTopLeft.y, frameBottomRight.x, frameBottomRight.y,
      clearPaint
    )

    if (cornerLength > 0) {
      drawCorners(canvas)
    }
  }

  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    super.onLayout(changed, left, top, right, bottom)

    // Coordinates are recomputed only when the bounds change, since the sizes they depend on are
    // set once in init.
    if (changed) {
      // Centre in the view's own coordinates, e.g. (540, 960) for a 1080 by 1920 view.
      center.set((right - left) / 2f, (bottom - top) / 2f)

      // frameWidth / 2 is integer division before the float subtraction, so frameWidth 601 gives
      // 300 and a left edge of 240 for a centre x of 540.
      frameTopLeft.set(
        center.x - frameWidth / 2,
        center.y - frameHeight / 2
      )

      frameBottomRight.set(
        center.x + frameWidth / 2,
        center.y + frameHeight / 2
      )

      val offset = strokeWidth / 2

      innerTopLeft.set(
        frameTopLeft.x + offset.toFloat(),
        frameTopLeft.y + offset.toFloat()
      )

      innerBottomRight.set(
        frameBottomRight.x - offset.toFloat(),
        frameBottomRight.y - offset.toFloat()
      )
    }
  }

  /**
   * Takes a colour resource id, resolved against the current theme, and invalidates so the next
   * draw uses it.
   */
  fun setFrameColor(colorResId: Int) {
    framePaint.apply {
      color = ResourcesCompat.getColor(context.resources, colorResId, context.theme)
    }
    invalidate()
  }
}
