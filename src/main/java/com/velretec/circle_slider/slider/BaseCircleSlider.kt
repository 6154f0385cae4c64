/*
 * Draws a circular slider as a 270-degree arc with a gap at the bottom, and turns touches on it
 * into a value in 0..maxProgress. The constructor reads colors, sizes, texts and range from XML
 * attributes and builds the paints before the first draw. A touch goes from onTouch through
 * handleTouchAt, updateFromPoint, calculateAngle and applyAngle to updateProgress, which clamps
 * the value, turns it back into a sweep angle, accepts or rejects it, notifies the listener and
 * redraws. progress, lastProgress and lastUpdateTime are shared by touch handling and drawing, and
 * onDraw rebuilds the arc rectangle on every frame.
 */
package com.velretec.circle_slider.slider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.velretec.mygrenton.R
import java.lang.Math.toDegrees
import kotlin.math.abs
import kotlin.math.atan2
import l8.OnProgressChangedListener

class BaseCircleSlider : View, View.OnTouchListener {
  private lateinit var sliderPaint: Paint
  private lateinit var sliderPointerPaint: Paint
  private lateinit var sliderBackgroundPaint: Paint
  private lateinit var sliderDecoPaint: Paint
  private lateinit var sliderDecoTouchPaint: Paint
  private var textWidth: Float = 0f
  private var fontBottom: Float = 0f
  /**
   * Angles are canvas degrees, clockwise from the positive x axis. The track starts at 135 (lower
   * left) and sweeps 270 clockwise to 45 (lower right), which leaves the gap at the bottom.
   */
  private val startAngle = 135f
  private val sweepAngle = 270f
  /**
   * Ticks and the pointer are stroked at this fraction of strokeWidth, so they are thinner than
   * the track.
   */
  private val decoWidthRatio = 0.65f
  private val pointerWidth = 1.5f

  // Private properties
  private var progressListener: OnProgressChangedListener? = null
  /**
   * Sweep angle of the last accepted update. It is null until updateProgress first runs, and that
   * first call only records it, with no listener call and no redraw.
   */
  private var lastProgress: Float? = null
  private var gradientEnabled = false
  private var showText = false
  private lateinit var textValuePaint: Paint
  private lateinit var textNamePaint: Paint
  private lateinit var sliderRect: RectF
  /**
   * Time of the last accepted update, read by isThrottled.
   */
  private var lastUpdateTime = System.currentTimeMillis()

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    initAttributes(attrs, 0)
  }

  private fun updateFromPoint(x: Float, y: Float, finishedMoving: Boolean): Float {
    val deltaX = sliderRect.centerX()
    val deltaY = sliderRect.centerY()

    val angle = calculateAngle(x, y, deltaX, deltaY)
    applyAngle(angle, finishedMoving)

    return angle
  }

  private fun applyAngle(angle: Float, finished: Boolean) {
    // Turns the sweep angle back into a value. With maxProgress 100 each step is 2.7 degrees, so
    // angle 135 gives 135 / 2.7 = 50. The angle is truncated to whole degrees first.
    val trueAngle = (angle.toInt() / (sweepAngle / maxProgress)).toInt()
    updateProgress(trueAngle, finished, true)
  }

  private fun handleTouchAt(x: Float, y: Float, finished: Boolean) {
    val angle = updateFromPoint(x, y, finished)

    // A rejected update leaves progress apart from lastProgress, so the arc goes back to the last
    // accepted value; an accepted one follows the touch angle.
    progress = if (progress != lastProgress) lastProgress ?: progress else if (angle == 0f) 1f else angle
  }

  private var unit = SliderUnit.NOTHING

  var maxProgress = 100

  /**
   * Filled sweep in degrees from startAngle (0..270), not the value itself. updateProgress sets it
   * from a value, and handleTouchAt may overwrite it with the raw touch angle.
   */
  private var progress = 3f

  private var strokeWidth = 50f

  private var textNameColor = Color.BLACK

  private var textValueColor = Color.WHITE

  private var sliderColor = Color.RED

  private var backgroundColor = Color.parseColor("#E9E9EB")

  private var decoColor = Color.parseColor("#DFDFDF")

  private var decoTouchColor = Color.parseColor("#E9E9EB")

  private var valueText: String? = "null"

  private var nameText: String? = "null"

  /**
   * Text size of the value text; the name text uses half of it. Setting it rebuilds the value
   * paint so the new size applies.
   */
  var exampleDimension: Float = 0f
    set(exampleDimension) {
      field = exampleDimension
      initValuePaint()
    }

  var degreeDecoratonCount: Int = 0

  private fun isThrottled(): Boolean {
    // True within 100 ms of the last accepted update. During that window updateProgress lets a far
    // jump through.
    return System.currentTimeMillis() - lastUpdateTime < 100
  }

  private fun drawDecorations(canvas: Canvas) {
    // Draws degreeDecoratonCount - 1 ticks that split the track into equal parts, leaving out both
    // ends; a count of 2 or less draws none. With a count of 4, the ticks start at 201.6, 269.1
    // and 336.6 degrees.
    if (degreeDecoratonCount <= 2) return
    for (i in 1 until degreeDecoratonCount) {
      val tick = startAngle + (sweepAngle / degreeDecoratonCount * i) - 0.9f
      canvas.drawArc(
        sliderRect,
        tick,
        pointerWidth,
        false,
        sliderDecoPaint
      )
    }
  }

  /**
   * Drawing order matters: background first, then ticks, then the filled arc, which covers the
   * ticks under it, then the pointer on top.
   */
  private fun drawTrack(canvas: Canvas) {
    canvas.drawArc(
      sliderRect,
      startAngle,
      sweepAngle,
      false,
      sliderBackgroundPaint
    )
    drawDecorations(canvas)
    canvas.drawArc(
      sliderRect,
      startAngle,
      progress,
      false,
      sliderPaint
    )
    drawPointer(canvas)
  }

  private fun drawPointer(canvas: Canvas) {
    // The pointer is a 1.5-degree mark that ends 1.3 degrees before the end of the fill. It is
    // skipped while the fill is 1 degree or less, which includes the 1 that handleTouchAt stores
    // for a zero angle.
    if (progress <= 1) return
    canvas.drawArc(
      sliderRect,
      startAngle + progress - 2.8f,
      pointerWidth,
      false,
      sliderPointerPaint
    )
  }

  private fun drawTexts(canvas: Canvas) {
    // The offset is a third of the center's y coordinate. The value baseline sits that far below
    // the center, and the name baseline sits one value text size above it. A null text is skipped.
    val mid = sliderRect.centerY() / 3
    valueText?.let {
      canvas.drawText(it, sliderRect.centerX(), sliderRect.centerY() + mid, textValuePaint)
    }
    nameText?.let {
      canvas.drawText(
        it,
        sliderRect.centerX(),
        sliderRect.centerY() + mid - textValuePaint.textSize,
        textNamePaint
      )
    }
  }

  // Angles in the gap below the arc keep the current progress
  private fun calculateAngle(x: Float, y: Float, deltaX: Float, deltaY: Float) =
    toDegrees(atan2((deltaY - y).toDouble(), (deltaX - x).toDouble())).toFloat().run {
      // atan2 of the center minus the touch point is 0 left of center, 90 above, 180 right, and
      // about -45 and -135 at lower left and lower right. The shifts map these to sweeps of 45,
      // 135, 225, 0 and 270. A shared bound goes to the earlier branch.
      when {
        this in -46f..181f -> this + 45
        this in -181f..-134f -> this + 405
        // Returning the current sweep makes applyAngle produce about the current value, so a touch
        // in the gap stays near the last position.
        this in -134f..-91f -> progress
        this in -91f..-46f -> progress
        else -> this
      }
    }


  /**
   * Each attribute falls back to the field's initial value, except degreeDecoratonCount and
   * maxProgress, which default to 0 and 100.
   */
  private fun initAttributes(attrs: AttributeSet, defStyle: Int) {
    // Load attributes
    val a = context.obtainStyledAttributes(
      attrs, R.styleable.CircleSlider, defStyle, 0
    )

    showText = a.getBoolean(R.styleable.CircleSlider_showText, showText)
    nameText = a.getString(R.styleable.CircleSlider_nameText)
    sliderColor = a.getColor(R.styleable.CircleSlider_sliderColor, sliderColor)

    backgroundColor =
      a.getColor(R.styleable.CircleSlider_backgroundColor, backgroundColor)
    decoTouchColor =
      a.getColor(R.styleable.CircleSlider_decoTouchColor, decoTouchColor)

    decoColor = a.getColor(R.styleable.CircleSlider_decoColor, decoColor)
    degreeDecoratonCount =
      a.getInt(R.styleable.CircleSlider_degreeDecoratonCount, 0)

    maxProgress = a.getInt(R.styleable.CircleSlider_maxProgress, 100)
    strokeWidth = a.getDimension(R.styleable.CircleSlider_strokeWidth, strokeWidth)

    textValueColor =
      a.getColor(R.styleable.CircleSlider_textValueColor, textValueColor)
    textNameColor =
      a.getColor(R.styleable.CircleSlider_textNameColor, textNameColor)

    // The unit attribute is used as an index into SliderUnit, so it must be 0, 1 or 2; any other
    // value throws.
    unit = SliderUnit.values()[a.getInt(R.styleable.CircleSlider_unit, 0)]

    // This runs after unit is read, so the unit sign gets appended. If the attribute is absent,
    // the text is just the sign.
    setValueText(a.getString(R.styleable.CircleSlider_valueText) ?: "")

    // The setter already builds the value paint from the textValueColor and valueText loaded
    // above.
    exampleDimension =
      a.getDimension(R.styleable.CircleSlider_exampleDimension, exampleDimension)

    // The TypedArray must not be read after this call.
    a.recycle()

    initValuePaint()
    initNamePaint()
    initSliderPaint()
    initPointerPaint()
    initBackgroundPaint()
    initDecoPaint()
    initDecoTouchPaint()
  }

  private fun initValuePaint() {
    textValuePaint = TextPaint().apply {
      flags = Paint.ANTI_ALIAS_FLAG
      textAlign = Paint.Align.CENTER
      textSize = exampleDimension
      color = textValueColor
      style = Paint.Style.FILL
      // textWidth and fontBottom are shared with initNamePaint, so they hold the values from
      // whichever paint was built last.
      textWidth = measureText(valueText)

      fontBottom = this.fontMetrics.bottom
    }
  }

  override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
    if (motionEvent == null) return false
    // DOWN and MOVE report ongoing changes, and UP reports the finish. These three are consumed;
    // any other action, such as cancel, returns false.
    return when (motionEvent.action) {
      MotionEvent.ACTION_DOWN -> {
        handleTouchAt(motionEvent.x, motionEvent.y, false)
        true
      }
      MotionEvent.ACTION_MOVE -> {
        handleTouchAt(motionEvent.x, motionEvent.y, false)
        true
      }
      MotionEvent.ACTION_UP -> {
        handleTouchAt(motionEvent.x, motionEvent.y, true)
        true
      }
      else -> {
        false
      }
    }
  }

  /**
   * Only called inside updateProgress's non-null branch, so the !! holds. The 10 is in sweep
   * degrees, which is about 3.7 values when maxProgress is 100.
   */
  private fun isCloseToLast() = abs(progress - lastProgress!!) < 10f

  private fun updateSliderRect() {
    // A square based on the width, inset by strokeWidth plus padding. onMeasure can leave the view
    // shorter than this square, so its lower part, where the gap is, can reach past the view's
    // bottom.
    sliderRect = RectF(
      paddingLeft + strokeWidth,
      paddingTop + strokeWidth,
      width - strokeWidth - paddingRight,
      width - strokeWidth - paddingBottom
    )


    if (gradientEnabled) {
      val centerX = sliderRect.centerX()
      val centerY = sliderRect.centerY()
      // The sweep gradient starts at 3 o'clock, so the rotation by startAngle moves stop 0 to the
      // start of the track. Stops are fractions of a full turn, so red is reached 180 degrees in
      // and holds to the end.
      val gradient = SweepGradient(
        centerX,
        centerY,
        intArrayOf(Color.rgb(0, 100, 255), Color.YELLOW, Color.RED),
        floatArrayOf(0.0f, 0.2f, 0.5f)
      )
      val gradientMatrix = Matrix()
      gradientMatrix.postRotate(startAngle, centerX, centerY)
      gradient.setLocalMatrix(gradientMatrix)
      sliderPaint.shader = gradient
    }
  }

  private fun clamp(value: Int): Int {
    return when {
      value < 0 -> 0
      value > maxProgress -> maxProgress
      else -> value
    }
  }

  private fun initBackgroundPaint() {
    sliderBackgroundPaint = Paint().also {
      it.color = backgroundColor
      it.style = Paint.Style.STROKE
      it.strokeWidth = strokeWidth
      it.strokeCap = Paint.Cap.BUTT
    }
  }

  private fun initDecoPaint() {
    sliderDecoPaint = Paint().also {
      it.color = decoColor
      it.style = Paint.Style.STROKE
      it.strokeWidth = strokeWidth * decoWidthRatio
    }
  }

  private fun initDecoTouchPaint() {
    sliderDecoTouchPaint = Paint().also {
      it.color = backgroundColor
      it.style = Paint.Style.STROKE
      it.strokeWidth = strokeWidth - 10
      it.strokeCap = Paint.Cap.BUTT
    }
  }

  private fun initSliderPaint() {
    sliderPaint = Paint().also {
      it.color = sliderColor
      it.style = Paint.Style.STROKE
      it.strokeWidth = strokeWidth
      it.strokeCap = Paint.Cap.BUTT
    }
  }

  private fun initPointerPaint() {
    sliderPointerPaint = Paint().also {
      it.color = Color.parseColor("#E9E9EB")
      it.style = Paint.Style.STROKE
      it.strokeWidth = strokeWidth * decoWidthRatio
    }
  }

  private fun initNamePaint() {
    textNamePaint = Paint().apply {
      flags = Paint.ANTI_ALIAS_FLAG
      textAlign = Paint.Align.CENTER
      textSize = exampleDimension / 2
      color = textNameColor
      style = Paint.Style.FILL

      textWidth = measureText(nameText)
      fontBottom = this.fontMetrics.bottom
    }
  }

  /**
   * progress is set before the accept check, so a rejected touch leaves it different from
   * lastProgress, and handleTouchAt uses that difference to roll back. Calls that are not from
   * touch are never rejected. Listeners receive the clamped value.
   */
  fun updateProgress(value: Int, finishedMoving: Boolean, fromInteraction: Boolean) {
    val clampedValue = clamp(value)

    // With maxProgress 100, a value of 50 gives 50 * 2.7 = 135 degrees.
    progress = clampedValue * (sweepAngle / maxProgress)

    lastProgress?.let {
      // Touch updates only apply near the previous position or shortly after the last update
      if (fromInteraction && !isCloseToLast() && !isThrottled()) {
        return
      }

      if (finishedMoving) {
        progressListener?.onProgressChangeFinished(clampedValue)
      } else {
        progressListener?.onProgressChanged(clampedValue)
      }

      // After this, handleTouchAt may still replace progress with the raw touch angle before the
      // frame is drawn.
      invalidate()
      lastProgress = progress
      lastUpdateTime = System.currentTimeMillis()
    } ?: run {
      lastProgress = progress
    }
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)

    updateSliderRect()

    drawTrack(canvas)

    if (showText) {
      drawTexts(canvas)
    }
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    // A view taller than wide gets a height of 0.85 of its width, so 400 x 600 becomes 400 x 340.
    // Otherwise the width becomes 1.2 of the height, so 500 x 300 becomes 360 x 300.
    if (measuredWidth < measuredHeight) {
      setMeasuredDimension(measuredWidth, (measuredWidth * 0.85).toInt())
    } else {
      setMeasuredDimension((measuredHeight * 1.2).toInt(), measuredHeight)
    }
  }

  /**
   * Replaces any earlier listener; only one is kept.
   */
  fun setOnProgressChangedListener(progressChangedListener: OnProgressChangedListener) {
    progressListener = progressChangedListener
  }

  fun setValueText(newValue: String) {
    // For example, "21" with DEGREE becomes "21°".
    valueText = newValue + unit.sign
  }

  private enum class SliderUnit(val sign: String) {
    NOTHING(""), PERCENT("%"), DEGREE("°")
  }

  companion object {
  }
}
