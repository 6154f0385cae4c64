/*
 * Draws a 270-degree circular gauge and turns touches on it into a whole-number progress between 0
 * and maxProgress. Styled attributes are read once in init, and the Paint objects are built from
 * them right after, so later changes to colours or stroke width don't reach the paints. A touch
 * goes through handleTouch, which maps the point to an arc angle and scales it to progress for
 * setProgress. setProgress clamps the value, stores it as progressAngle, drops sudden jumps and
 * notifies the listener. onDraw rebuilds the arc rectangle from the current width and paints the
 * background, tick marks, progress arc, pointer and optional texts in that order.
 */
package com.velretec.mygrenton.view.circle_slider.slider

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
import listener.OnProgressChangedListener

class BaseCircleSlider(context: Context, attrs: AttributeSet) : View(context, attrs),
  View.OnTouchListener {

  private var exampleDimension = 0f // TODO: use a default from R.dimen...
  private var showValueText = false

  private lateinit var textValuePaint: Paint
  private lateinit var textNamePaint: Paint
  private lateinit var sliderPaint: Paint
  private lateinit var sliderPointerPaint: Paint
  private lateinit var sliderBackgroundPaint: Paint
  private lateinit var sliderDecoPaint: Paint
  private lateinit var sliderDecoTouchPaint: Paint
  private var textNameColor = Color.BLACK
  private var textValueColor = Color.WHITE
  private var sliderColor = Color.RED
  private var backgroundColor = Color.parseColor("#E9E9EB")
  private var decoColor = Color.parseColor("#DFDFDF")
  private var pointerColor = Color.parseColor("#E9E9EB")
  private var valueText: String = "null"
  private var nameText: String? = "null"
  private var valueWidth = 0f
  private var valueDescent = 0f
  private lateinit var sliderRect: RectF
  /**
   * Canvas angles run clockwise from the positive x axis, so the arc starts at the bottom left and
   * sweeps 270 degrees to the bottom right, leaving a 90-degree gap at the bottom.
   */
  private val startAngle = 135f
  private val sweepAngle = 270f
  private val decoWidthRatio = 0.65f
  private val pointerSweep = 1.5f
  private var degreeDecorationCount = 0
  private var listener: OnProgressChangedListener? = null
  /**
   * This is the drawn arc length in degrees, not the progress value; with maxProgress 100,
   * progress 50 gives 135.
   */
  private var progressAngle = 3f
  private var strokeWidth = 50f
  /**
   * Holds the last accepted angle in degrees, not a progress count; it stays null until the first
   * setProgress call.
   */
  private var lastProgress: Float? = null
  private var lastUpdateTime = System.currentTimeMillis() // zapisuje czas ostatniej aktualizacji
  private var useGradient = false
  private var unit = SliderUnit.NOTHING
  private var maxProgress = 100
  private enum class SliderUnit(val sign: String) {
    NOTHING(""),
    PERCENT("%"),
    DEGREE("°")
  }

  init {
    readAttributes(attrs, 0)
  }

  private fun readAttributes(attrs: AttributeSet, defStyle: Int) {
    // Load attributes
    val a = context.obtainStyledAttributes(
      attrs, R.styleable.BaseCircleSlider, defStyle, 0
    )
    showValueText = a.getBoolean(R.styleable.BaseCircleSlider_showValueText, showValueText)
    nameText = a.getString(R.styleable.BaseCircleSlider_titleName)
    sliderColor = a.getColor(R.styleable.BaseCircleSlider_sliderColor, sliderColor)
    backgroundColor = a.getColor(R.styleable.BaseCircleSlider_backgroundColor, backgroundColor)
    pointerColor = a.getColor(R.styleable.BaseCircleSlider_pointerColor, pointerColor)
    decoColor = a.getColor(R.styleable.BaseCircleSlider_decoColor, decoColor)
    degreeDecorationCount =
      a.getInt(R.styleable.BaseCircleSlider_degreeDecorationCount, degreeDecorationCount)
    maxProgress = a.getInt(R.styleable.BaseCircleSlider_maxProgress, maxProgress)
    strokeWidth = a.getDimension(R.styleable.BaseCircleSlider_strokeWidth, strokeWidth)
    textValueColor = a.getColor(R.styleable.BaseCircleSlider_textValueColor, textValueColor)
    textNameColor = a.getColor(R.styleable.BaseCircleSlider_textNameColor, textNameColor)
    // The attribute is used as an index into SliderUnit in declaration order: 0 is NOTHING, 1 is
    // PERCENT and 2 is DEGREE.
    unit = SliderUnit.values()[a.getInt(R.styleable.BaseCircleSlider_unit, 0)]
    // Must come after the unit is read, because setValueText appends the unit sign.
    setValueText(a.getString(R.styleable.BaseCircleSlider_valueText) ?: "")
    exampleDimension =
      a.getDimension(R.styleable.BaseCircleSlider_exampleDimension, exampleDimension)

    a.recycle()

    // Set up the Paint objects
    initTextValuePaint()
    // The paints copy the colours and sizes read above, so they must be built after the attributes
    // are read.
    initTextNamePaint()
    initSliderPaint()
    initPointerPaint()
    initBackgroundPaint()
    initDecoPaint()
    initDecoTouchPaint()
  }

  private fun initBackgroundPaint() {
    sliderBackgroundPaint = Paint()
    sliderBackgroundPaint.color = backgroundColor
    sliderBackgroundPaint.style = Paint.Style.STROKE
    sliderBackgroundPaint.strokeWidth = strokeWidth
    sliderBackgroundPaint.strokeCap = Paint.Cap.BUTT
  }

  private fun initDecoPaint() {
    sliderDecoPaint = Paint()
    sliderDecoPaint.color = decoColor
    sliderDecoPaint.style = Paint.Style.STROKE
    sliderDecoPaint.strokeWidth = strokeWidth * decoWidthRatio
  }

  private fun initDecoTouchPaint() {
    sliderDecoTouchPaint = Paint()
    sliderDecoTouchPaint.color = backgroundColor
    sliderDecoTouchPaint.style = Paint.Style.STROKE
    // This stroke is 10 px narrower than the main stroke; with the default 50 it is 40.
    sliderDecoTouchPaint.strokeWidth = strokeWidth - 10
    sliderDecoTouchPaint.strokeCap = Paint.Cap.BUTT
  }

  private fun initSliderPaint() {
    sliderPaint = Paint()
    sliderPaint.color = sliderColor
    sliderPaint.style = Paint.Style.STROKE
    sliderPaint.strokeWidth = strokeWidth
    sliderPaint.strokeCap = Paint.Cap.BUTT
  }

  private fun initPointerPaint() {
    sliderPointerPaint = Paint()
    sliderPointerPaint.color = pointerColor
    sliderPointerPaint.style = Paint.Style.STROKE
    sliderPointerPaint.strokeWidth = strokeWidth * decoWidthRatio
  }

  /**
   * Initialize the paint of the value text
   */
  private fun initTextValuePaint() {
    textValuePaint = TextPaint()
    textValuePaint.flags = Paint.ANTI_ALIAS_FLAG
    textValuePaint.textAlign = Paint.Align.CENTER
    textValuePaint.textSize = exampleDimension
    textValuePaint.color = textValueColor
    textValuePaint.style = Paint.Style.FILL

    // Measure
    valueWidth = textValuePaint.measureText(valueText)
    valueDescent = textValuePaint.fontMetrics.bottom
  }

  private fun initTextNamePaint() {
    textNamePaint = Paint()
    textNamePaint.flags = Paint.ANTI_ALIAS_FLAG
    textNamePaint.textAlign = Paint.Align.CENTER
    // The name text is half the size of the value text.
    textNamePaint.textSize = exampleDimension / 2
    textNamePaint.color = textNameColor
    textNamePaint.style = Paint.Style.FILL

    // Measure
    valueWidth = textNamePaint.measureText(nameText ?: "")
    valueDescent = textNamePaint.fontMetrics.bottom
  }

  fun setProgress(newProgress: Int, postValue: Boolean, isTouch: Boolean) {
    var mNewProgress = newProgress
    // Clamps the input first; for example, -5 becomes 0 and 150 with maxProgress 100 becomes 100.
    if (mNewProgress < 0) mNewProgress = 0 else if (mNewProgress > maxProgress) mNewProgress = maxProgress
    progressAngle = sweepAngle / maxProgress * mNewProgress

    // The first call only records the angle. It neither notifies the listener nor redraws.
    if (lastProgress == null) {
      lastProgress = progressAngle
      return
    }

    if (isTouch) {
      // A touch is dropped only if it jumps 10 degrees or more AND over 100 ms have passed since
      // the last accepted update. For example, jumping from 30 to 200 degrees after a pause is
      // ignored, while a fast drag is kept.
      val isCloseToLastProgress = Math.abs(progressAngle - lastProgress!!) < 10
      val isRecentlyUpdated = System.currentTimeMillis() - lastUpdateTime <100 // Od ostatniej aktualizacji minęło mniej niż 100 ms

      if (!isCloseToLastProgress && !isRecentlyUpdated) {
        return
      }
    }

    // On finger-up the final value goes to onProgressChangeFinished; during a drag, and on calls
    // from code with postValue false, it goes to onProgressChanged.
    if (postValue) listener?.onProgressChangeFinished(mNewProgress)
    else listener?.onProgressChanged(mNewProgress)
    invalidate()
    lastProgress = progressAngle
    lastUpdateTime = System.currentTimeMillis() // Aktualizacja czasu ostatniej aktualizacji
  }

  private fun updateSliderRect() {
    // The right and bottom edges both come from width, so the arc rect is square. For example,
    // width 400, stroke 50 and no padding give (50, 50, 350, 350) with its centre at (200, 200).
    sliderRect = RectF(
      paddingLeft + strokeWidth,
      paddingTop + strokeWidth,
      width - strokeWidth - paddingRight, width - strokeWidth - paddingBottom
    )
    if (useGradient) {
      val cx = sliderRect.centerX()
      val cy = sliderRect.centerY()
      val colors = intArrayOf(
        Color.rgb(0, 100, 255),
        Color.YELLOW,
        Color.RED
      )
      val gradientPositions = floatArrayOf(0f, 0.2f, 0.5f)
      val gradient = SweepGradient(cx, cy, colors, gradientPositions)
      val matrix = Matrix()
      // SweepGradient starts at 0 degrees, so rotating it by startAngle puts the blue stop at the
      // start of the arc. Past position 0.5 the colour stays red.
      matrix.postRotate(startAngle, cx, cy) // Obrót gradientu zgodnie z kątem początkowym
      gradient.setLocalMatrix(matrix)
      sliderPaint.setShader(gradient)
    }
  }

  /**
   * Draw the text values to the canvas
   */
  private fun drawTexts(canvas: Canvas) {
    // The offset scales with the centre y; a centre of 200 gives about 66.7. The value baseline
    // then sits at about 266.7, and the name sits one value-text height above it.
    val spaceAroundText = (sliderRect.centerY() / 3)
    if (valueText != null) {
      canvas.drawText(valueText, sliderRect.centerX(), sliderRect.centerY() + spaceAroundText, textValuePaint)
    }
    val name = nameText
    if (name != null) {
      canvas.drawText(name, sliderRect.centerX(), sliderRect.centerY() + spaceAroundText - textValuePaint.textSize, textNamePaint)
    }
  }

  private fun drawSlider(canvas: Canvas) {
    canvas.drawArc(sliderRect, startAngle, sweepAngle, false, sliderBackgroundPaint)
    drawDecorations(canvas)
    // The progress arc is drawn over the background and ticks, and the pointer is drawn on top of
    // it.
    canvas.drawArc(sliderRect, startAngle, progressAngle, false, sliderPaint)
    drawPointer(canvas)
  }

  private fun drawPointer(canvas: Canvas) {
    if (progressAngle > 1) {
      val headAngle = 2.8f // pointer is drawn slightly behind the end of the progress arc
      // For example, at progressAngle 135 the 1.5-degree pointer arc runs from 267.2 to 268.7
      // degrees.
      val pointerAngle = startAngle + progressAngle - headAngle
      canvas.drawArc(sliderRect, pointerAngle, pointerSweep, false, sliderPointerPaint)
    }
  }

  private fun drawDecorations(canvas: Canvas) {
    // For example, a count of 6 gives 45-degree spacing and ticks at 180, 225, 270, 315 and 360
    // degrees. The end points at i = 0 and i = count are skipped, and a count of 2 or less draws
    // no ticks.
    val decorationInterval = sweepAngle / degreeDecorationCount
    if (degreeDecorationCount > 2) {
      for (i in 1 until degreeDecorationCount) {
        val angle = startAngle + decorationInterval * i
        canvas.drawArc(
          sliderRect,
          angle - 0.9f,
          pointerSweep,
          false,
          sliderDecoPaint
        )
      }
    }
  }

  /**
   * Down and move report live progress; only up sends postValue true, which makes setProgress
   * report the final value.
   */
  override fun onTouch(v: View?, event: MotionEvent?): Boolean {
    if (event != null) {
      when (event.action) {
        MotionEvent.ACTION_MOVE -> {
          handleTouch(event.x, event.y, false)
          return true
        }
        MotionEvent.ACTION_DOWN -> {
          handleTouch(event.x, event.y, false)
          return true
        }
        MotionEvent.ACTION_UP -> {
          handleTouch(event.x, event.y, true)
          return true
        }

        else -> return false
      }
    }
    return false
  }

  private fun handleTouch(x: Float, y: Float, postValue: Boolean) {
    val angle = updateProgressFromTouch(x, y, postValue)
    // If setProgress dropped this touch as a jump, progressAngle no longer matches lastProgress
    // and is put back to the last accepted angle. Otherwise the raw touch angle is shown, which is
    // not rounded to a progress step.
    if (progressAngle != lastProgress) { progressAngle = lastProgress ?: progressAngle; return }
    progressAngle = if (angle.toDouble() == 0.0) 1f else angle
  }

  private fun updateProgressFromTouch(
    x: Float,
    y: Float,
    postValue: Boolean
  ): Float {
    val cx = sliderRect.centerX()
    val cy = sliderRect.centerY()
    val angle = computeAngle(x, y, cx, cy)
    setProgressFromAngle(angle, postValue)
    return angle
  }

  private fun computeAngle(x: Float, y: Float, cx: Float, cy: Float): Float {
    // atan2 is taken from the touch toward the centre and then shifted so that 0 lies at the arc
    // start. For example, a point down-left of the centre gives -45, then 0; directly left gives
    // 45; straight up gives 135; directly right gives 225; and down-right gives -135, then 270.
    var angle = Math.toDegrees(Math.atan2((cy - y).toDouble(), (cx - x).toDouble())).toFloat()

    // These checks run in sequence; a value shifted by one check never falls into a later range.
    if (-46 <= angle && angle <= 181) angle += 45
    if (-181 <= angle && angle <= -134) angle += 405
    // Points in the bottom gap, from -134 to -46, keep the current angle, so the slider does not
    // move there.
    if (-134 <= angle && angle <= -91) angle = progressAngle
    if (-91 <= angle && angle <= -46) angle = progressAngle

    return angle
  }

  private fun setProgressFromAngle(angle: Float, postValue: Boolean) {
    val faze = sweepAngle / maxProgress
    // angle.toInt() is divided by the float step. For example, with maxProgress 100 the step is
    // 2.7, and 135 degrees gives progress 50.
    setProgress((angle.toInt() / faze).toInt(), postValue, true)
  }

  fun setDegreeDecoratonCount(decoCount: Int) {
    // This does not redraw; the new count is shown on the next onDraw.
    degreeDecorationCount = decoCount
  }

  fun setMaxProgress(maxProgress: Int){
    // The new maximum does not change progressAngle; it only takes effect on the next setProgress.
    this.maxProgress = maxProgress
  }


  fun setOnProgressChangedListener(listener: OnProgressChangedListener) {
    this.listener = listener
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    // This keeps a wide aspect ratio. For example, a 400 by 600 size becomes 400 by 340, and a 500
    // by 300 size becomes 360 by 300.
    if (measuredWidth < measuredHeight) setMeasuredDimension(
      measuredWidth,
      (measuredWidth * 0.85).toInt()
    ) else setMeasuredDimension((measuredHeight * 1.2).toInt(), measuredHeight)
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)

    // TODO: consider storing these as member variables to reduce
    // allocations per draw cycle.
    updateSliderRect()
    drawSlider(canvas)
    if (showValueText) drawTexts(canvas)
  }

  fun getExampleDimension(): Float {
    return exampleDimension
  }

  fun setExampleDimension(exampleDimension: Float) {
    // Both text paints take their size from this value, so they are rebuilt before the redraw.
    this.exampleDimension = exampleDimension
    initTextValuePaint()
    initTextNamePaint()
    invalidate()
  }

  fun setValueText(newValue: String) {
    // The unit sign is appended here, so the value text shown is the given text followed by the
    // unit sign.
    valueText = newValue + unit.sign
  }

  companion object
}
