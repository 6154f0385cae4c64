/*
 * Draws a 270-degree circular slider with an optional value label and title, and turns touches
 * into a progress value. Styled attributes are read once at construction into fields and paint
 * objects. Each draw rebuilds the arc bounds from the current width, then paints the background
 * arc, tick marks, filled arc and pointer. A touch becomes an angle around the arc's centre and is
 * passed to setProgress, which clamps the value, derives the fill sweep and refreshes the value
 * text through an optional user function. sweepAngle is the state that both the touch path and
 * drawing use.
 */
package com.example.circle_slider.slider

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
import logging.Log
import kotlin.math.atan2

class BaseCircleSlider(
    context: Context,
    attrs: AttributeSet
) :
    View(context, attrs), View.OnTouchListener {


    //Draw Paints
    private var showText = false
    private var nameText: String? = "null"
    private var valueText: String = "null"
    private lateinit var textNamePaint: Paint
    private lateinit var textValuePaint: Paint
    private lateinit var sliderPaint: Paint
    private lateinit var sliderBackgroundPaint: Paint
    private lateinit var sliderPointerPaint: Paint
    private lateinit var sliderDecoPaint: Paint
    private lateinit var sliderDecoTouchPaint: Paint

    //Slider Variables
    private lateinit var sliderRect: RectF
    private val defaultMaxProgress = 100
    private var maxProgress: Int = defaultMaxProgress
    /**
     * Kept within 0..maxProgress by setProgress.
     */
    var progress = 0
        private set
    private var strokeWidth = 50f
    private var degreeDecorationCount = 0
    /**
     * Degrees of the filled arc measured from startAngle; setProgress and touches write it and
     * drawing reads it.
     */
    private var sweepAngle: Float = 3f
    /**
     * Canvas angles run clockwise from the positive x axis, so 135 starts the arc at the lower
     * left and the 270-degree sweep ends at the lower right, leaving a 90-degree gap at the
     * bottom.
     */
    private val startAngle: Float = 135f
    private val totalSweep: Float = 270f
    /**
     * Tick marks and the pointer use 65 percent of the main stroke, so the full-width filled arc
     * covers any tick under it.
     */
    private val decoStrokeRatio = 0.65f

    //Special Configurations
    private var valueUnit: ValueUnit = ValueUnit.NOTHING
    private var useGradient: Boolean = false

    //Color Variables
    private var textValueColor = Color.WHITE
    private var textNameColor = Color.BLACK
    private var sliderColor = Color.RED
    private var sliderBackgroundColor = Color.parseColor("#E9E9EB")
    private var sliderDecoColor = Color.parseColor("#DFDFDF")
    private var sliderDecoTouchColor = Color.parseColor("#E9E9EB")
    private val arcSweepDecogração = 1.5f
    /**
     * When set, maps progress to the number shown as value text; a null result keeps the plain
     * progress number.
     */
    private var calculationFunction: ((Int) -> Float?)? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Height is 0.85 of width. For width 1000 and stroke 50 the square arc rect gives a centre
        // at 500, and the arc ends, its lowest points, sit near 818, inside the 850 height.
        setMeasuredDimension(measuredWidth, (measuredWidth * 0.85).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Rebuilt on every draw so size or padding changes are picked up without a separate size
        // callback.
        updateSliderRect()
        drawSliderArcs(canvas)
        if (showText) {
            drawTexts(canvas)
        }
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event == null) {
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                updateSliderFromTouch(event.x, event.y)
                // Returning true for down and move keeps later move events coming; up, cancel and
                // other actions return false.
                invalidate()
            }
            else -> return false
        }
        return true
    }


    /**
     * The ordinal matches the integer read from the valueUnit attribute: 0 none, 1 percent, 2
     * degree.
     */
    private enum class ValueUnit(val symbol: String) {
        NOTHING(""), PERCENT("%"), DEGREE("°")
    }

    private fun touchToAngle(x: Float, y: Float): Float {
        val centerX = sliderRect.centerX()
        val centerY = sliderRect.centerY()
        val angle = calculateAngle(x, y, centerX, centerY)
        // Sets progress as a side effect, so each touch snaps progress to whole steps while the
        // unsnapped angle is returned for drawing.
        setProgressFromAngle(angle)
        return angle
    }

    private fun setProgressFromAngle(angle: Float) {
        val angleIntToInt = angle.toInt()
        // Degrees per progress step; with maxProgress 100 this is 2.7, so an angle of 135 gives
        // progress 50.
        val divisionAngle = totalSweep / maxProgress
        val divisionResult = angleIntToInt / divisionAngle
        val toInt = divisionResult.toInt()

        setProgress(toInt)
    }


    private fun updateSliderFromTouch(x: Float, y: Float) {
        // Assigned after touchToAngle has already called setProgress, so the drawn arc follows the
        // finger rather than the step-snapped sweep.
        sweepAngle = touchToAngle(x, y)
        if(sweepAngle == 0f){
            // A sweep of 1 still leaves the pointer hidden, since drawSliderPointer needs more
            // than 1.
            sweepAngle = 1f
        }
    }

    private fun calculateAngle(
        touchX: Float,
        touchY: Float,
        centerX: Float,
        centerY: Float
    ): Float {


        // The offsets are taken from the touch towards the centre, and the shifts below are fitted
        // to the angles this produces. For example, a raw angle of -150 becomes 255, and a raw angle
        // of 90 becomes 135.
        val rawAngle = Math.toDegrees(
            atan2(
                (centerY - touchY).toDouble(),
                (centerX - touchX).toDouble()
            )
        ).toFloat()

        Log.debug("calkAngle $rawAngle")
        // The checks below run in sequence on the updated value. The first maps -46..181 to
        // -1..226, which no later range catches. A touch directly left of centre gives a raw 0 and
        // a sweep of 45, ending the arc at the left edge. A raw -134 falls in the second range and
        // becomes 271.
        var cleanangle = rawAngle

        // Shift the raw angle onto the arc's sweep; touches in the gap below the arc keep the current sweep
        if (cleanangle in (-46.0F..181.0F)) {
            cleanangle += 45
        }
        if (cleanangle in (-181.0F..-134.0F)) {
            cleanangle += 405
        }
        if (cleanangle in (-134.0F..-91.0F)) {
            cleanangle = sweepAngle
        }
        if (cleanangle in (-91.0F..-46.0F)) {
            cleanangle = sweepAngle
        }

        return cleanangle
    }

    private fun drawTexts(canvas: Canvas) {
        // A centre y of 500 gives a margin of about 167, so the value baseline sits near 667 and
        // the title one value-text size above it.
        val margin = sliderRect.centerY() / 3
        canvas.drawText(valueText, sliderRect.centerX(), sliderRect.centerY() + margin, textValuePaint)
        // A null title, as when the titleText attribute is absent, draws nothing.
        nameText?.let {
            canvas.drawText(it, sliderRect.centerX(), (sliderRect.centerY() + margin) - textValuePaint.textSize, textNamePaint)

        }
    }

    private fun drawSliderArcs(canvas: Canvas) {
        // Background first, then ticks, then the filled arc over them, then the pointer on top of
        // the fill.
        canvas.drawArc(sliderRect, startAngle, totalSweep, false, sliderBackgroundPaint)
        drawDegreeDecorations(canvas)
        canvas.drawArc(sliderRect, startAngle, sweepAngle, false, sliderPaint)
        drawSliderPointer(canvas)
    }

    private fun drawDegreeDecorations(canvas: Canvas) {
        // Fewer than three sections draw no ticks; otherwise count minus one ticks mark the inner
        // section borders.
        if (degreeDecorationCount > 2)
            for (i in 1..degreeDecorationCount - 1) {
               // Each tick starts 0.9 degrees before its border and spans arcSweepDecogração
               // degrees; with 4 sections the ticks start at 201.6, 269.1 and 336.6.
               val sta =  startAngle + totalSweep / degreeDecorationCount * i - 0.9f


                canvas.drawArc(sliderRect, sta, arcSweepDecogração, false, sliderDecoPaint)
            }
    }

    private fun drawSliderPointer(canvas: Canvas) {
        if (sweepAngle > 1) {
            // Starts 2.8 degrees before the fill end, so the 1.5-degree mark sits just inside the
            // filled arc.
            val sta =  startAngle + sweepAngle - 2.8f
            canvas.drawArc(sliderRect, sta, arcSweepDecogração, false, sliderPointerPaint)
        }
    }

    private fun updateSliderRect() {
        // Inset by the stroke width on each side; right and bottom both derive from width, so the
        // rect is square.
        sliderRect = RectF(
            paddingLeft + strokeWidth,
            paddingTop + strokeWidth,
            width - strokeWidth - paddingRight,
            width - strokeWidth - paddingBottom
        )
        if (useGradient) {
            val sliderRectCenterX = sliderRect.centerX()
            val sliderRectCenterY = sliderRect.centerY()
            val colors = intArrayOf(
                Color.rgb(0, 100, 255),
                Color.YELLOW,
                Color.RED
            )
            // Positions are fractions of a full turn from the rotated zero: blue at the arc start,
            // yellow 72 degrees in, red from 180 degrees on.
            val positions = floatArrayOf(0f, 0.2f, 0.5f)
            val shader = SweepGradient(sliderRectCenterX, sliderRectCenterY, colors, positions)
            val matrix = Matrix().apply {
                // Rotating by startAngle moves the gradient's zero from the positive x axis to the
                // arc start.
                postRotate(
                    startAngle,
                    sliderRectCenterX,
                    sliderRectCenterY
                )
            }
            shader.setLocalMatrix(matrix)
            sliderPaint.setShader(shader)
        }
    }

    /*************************************************** Init ********************************************************/

    private fun initAttributes(attrs: AttributeSet, defStyle: Int) {

        // maxProgress and valueUnit are read before setProgress, which clamps against the first
        // and appends the symbol of the second; strokeWidth and the colours are read before the
        // paints copy them.
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.BaseCircleSlider, defStyle, 0
        )
        showText = a.getBoolean(
            R.styleable.BaseCircleSlider_showText,
            showText
        )
        nameText = a.getString(R.styleable.BaseCircleSlider_titleText)

        sliderColor = a.getColor(
            R.styleable.BaseCircleSlider_sliderColor,
            sliderColor
        )
        sliderBackgroundColor = a.getColor(
            R.styleable.BaseCircleSlider_sliderBackgroundColor,
            sliderBackgroundColor
        )

        sliderDecoTouchColor = a.getColor(
            R.styleable.BaseCircleSlider_sliderDecoBackgroundTouchColor,
            sliderDecoTouchColor
        )
        sliderDecoColor = a.getColor(
            R.styleable.BaseCircleSlider_sliderDecoBackgroundColor,
            sliderDecoColor
        )
        degreeDecorationCount = a.getInt(
            R.styleable.BaseCircleSlider_degreeDecorationsCount,
            0
        )
        maxProgress = a.getInt(
            R.styleable.BaseCircleSlider_maxProgress,
            defaultMaxProgress
        )
        strokeWidth =
            a.getDimension(R.styleable.BaseCircleSlider_stroke_width, strokeWidth)

        textNameColor = a.getColor(
            R.styleable.BaseCircleSlider_textNameColor,
            textNameColor
        )
        textValueColor = a.getColor(
            R.styleable.BaseCircleSlider_textValueColor,
            textValueColor
        )
        // An integer outside 0..2 has no entry in values() and throws.
        valueUnit = ValueUnit.values()[a.getInt(
            R.styleable.BaseCircleSlider_valueUnit,
            0
        )]

        setProgress(
            a.getInt(
                R.styleable.BaseCircleSlider_defaultProgress,
                0
            )
        )
        // Replaces the text setProgress produced; without a valueText attribute it shows progress
        // plus unit.
        setValueText(a.getString(R.styleable.BaseCircleSlider_valueText) ?: progress.toString())

        // Goes through the setter, which already builds the value paint here; it is built again
        // below.
        exampleDimension = a.getDimension(
            R.styleable.BaseCircleSlider_exampleDimension,
            exampleDimension
        )

        a.recycle()

        // Paints copy size, colour and stroke now, so later field changes reach them only through
        // the exampleDimension setter.
        initTextValuePaint()
        initTextNamePaint()
        initSliderPaint()
        initSliderPointerPaint()
        initSliderBackgroundPaint()
        initSliderDecoPaint()
        initSliderDecoTouchPaint()

    }

    private fun initTextValuePaint() {
        textValuePaint = TextPaint().apply {
            flags = Paint.ANTI_ALIAS_FLAG
            textAlign = Paint.Align.CENTER
            textSize = exampleDimension
            color = textValueColor
            style = Paint.Style.FILL
            val textValueWidth = measureText(valueText)
            val textValueHeight = fontMetrics.bottom
        }
    }

    private fun initSliderBackgroundPaint() {
        sliderBackgroundPaint = Paint().apply {
            color = sliderBackgroundColor
            style = Paint.Style.STROKE
            strokeWidth = this@BaseCircleSlider.strokeWidth
            strokeCap = Paint.Cap.BUTT
        }
    }

    private fun initSliderDecoPaint() {
        sliderDecoPaint = Paint().apply {
            color = sliderDecoColor
            style = Paint.Style.STROKE
            strokeWidth = this@BaseCircleSlider.strokeWidth * decoStrokeRatio
        }
    }

    private fun initSliderDecoTouchPaint() {
        sliderDecoTouchPaint = Paint().apply {
            color = sliderBackgroundColor
            style = Paint.Style.STROKE
            strokeWidth = this@BaseCircleSlider.strokeWidth - 10
            strokeCap = Paint.Cap.BUTT
        }
    }

    private fun initSliderPaint() {
        sliderPaint = Paint().apply {
            color = sliderColor
            style = Paint.Style.STROKE
            strokeWidth = this@BaseCircleSlider.strokeWidth
            strokeCap = Paint.Cap.BUTT
        }
    }


    private fun initSliderPointerPaint() {
        sliderPointerPaint = Paint().apply {
            color = Color.parseColor("#E9E9EB")
            style = Paint.Style.STROKE
            strokeWidth = this@BaseCircleSlider.strokeWidth * decoStrokeRatio
        }
    }


    private fun initTextNamePaint() {
        textNamePaint = Paint().apply {
            flags = Paint.ANTI_ALIAS_FLAG
            textAlign = Paint.Align.CENTER
            // The title is drawn at half the value text size.
            textSize = (exampleDimension / 2)
            color = textNameColor
            style = Paint.Style.FILL
            nameText?.let {
                val textNameWidth = measureText(it)
            }
            val textNameHeight = fontMetrics.bottom
        }
    }

    /******************************************* Text Dimension Variables ********************************************************/

    var exampleDimension = 0f
        set(value) {
            field = value
            // Only the value paint is rebuilt; the title paint keeps its construction-time size.
            initTextValuePaint()
        }

    /**
     * Initialisers and init blocks run in text order, so this runs after exampleDimension is set
     * to 0; above it, that 0 would overwrite the attribute value.
     */
    init {
        initAttributes(attrs, 0)
    }

    /***************************************************** Utility Methods  ********************************************************/

    fun setMaxProgress(maxProgress: Int) {
        // Progress and sweep are not recomputed here; they change on the next setProgress or
        // touch.
        this.maxProgress = maxProgress
    }

    fun setDegreeDecoratonCount(count: Int) {
        degreeDecorationCount = count
    }

    fun setProgress(setProgress: Int) {
        progress = setProgress
        if (setProgress < 0) {
            progress = 0
        }
        if (setProgress > maxProgress) {
            progress = maxProgress
        }
        // maxProgress 100 and progress 40 give 108 degrees; 150 is clamped to 100 and gives the
        // full 270.
        sweepAngle = totalSweep / maxProgress * progress
        invalidate()
        // The let returns Unit, not null, so the plain progress text is used only when no function
        // is set.
        calculationFunction?.let { updateValueTextFromFunction(it) } ?: setValueText(progress.toString())
    }

    fun setUserCalculationFunction(function: (Int) -> Float?) {
        // The current text stays until the next setProgress.
        calculationFunction = function
    }

    private fun updateValueTextFromFunction(function: (Int) -> Float?) {
        // Set first so a null result leaves the progress number shown.
        setValueText(progress.toString())
        val value = function.invoke(progress)
        value?.let { setValueText(it.toString()) }
    }

    fun setValueText(text: String) {
        // The unit is appended on each call, so 40 with PERCENT shows as 40%; nothing here redraws
        // the view.
        valueText = text + valueUnit.symbol
    }
}
