/*
 * A custom View draws a vertical level control: a rounded track, a fill rising from the track
 * bottom to a y derived from an integer progress, two optional tinted icons and a text label at
 * each end. Touches flow from onTouchEvent through onGenericMotionEvent to handleTouch, which maps
 * the finger's y to a slider top, converts it to progress and reports it to an optional
 * calculation block and a touch callback. Drawing runs the other way: each onDraw rebuilds
 * trackRect, recomputes sliderY from progress and then builds sliderRect. Colors, texts, icons and
 * sizes come from XML attributes read during construction, while the power state picks the fill
 * paint and the icon tints.
 */
package com.velretec.vertical_slider

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import ds.Callback
import ds.CoroutineBlock
import com.velretec.mygrenton.R
import state.PowerState

class VerticalSlider(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private var onColor: Int = Color.RED
    private var offColor: Int = Color.parseColor("#E9E9EB")
    private var switchBackgroundColor: Int = Color.parseColor("#C6C6C6")
    private var enabled: Boolean = true
    private lateinit var offStatePaint: Paint
    var exampleDimension : Float = 20.0f
        set(value) {
            field = value
            initTextPaints()
        }

    private var animator: ValueAnimator? = null

    private lateinit var offlineStatePaint : Paint
    private var offlineColor: Int = Color.parseColor("#DFDFDF")
    private lateinit var onStatePaint: Paint

    private var touchAction: Callback? = null
    /**
     * Starts as On, so the fill uses onStatePaint until setState picks another paint.
     */
    private var state: PowerState = PowerState.On()

    private var primaryIcon: Drawable? = null
    private var showPrimaryIcon: Boolean = false
    private var secondaryIcon: Drawable? = null
    private var showSecondaryIcon: Boolean = false

    // -----------------------------------
    // TRACK RECT
    // -----------------------------------
    private var trackRect: RectF? = null

    /**
     * Read from an attribute, but both draw methods set it to 20f before drawing, so the drawn
     * corners use 20f.
     */
    private var cornerRadius: Float = 2.0f;

    private var valueUnit: ValueUnit = ValueUnit.UNKNOWN

    // -----------------------------------
    // SLIDER
    // -----------------------------------
    private var sliderY: Float = 100f
    /**
     * Set to the measured width in onMeasure; used as the right edge, minus end padding and a 2px
     * inset, of both the track and the fill.
     */
    private var sliderWidth: Float = 200f
    private var secondaryTextColor = Color.WHITE
    private var primaryTextColor: Int = Color.parseColor("#9D9D9D")
    private lateinit var statePaint: Paint
    private lateinit var sliderRect: RectF

    // -----------------------------------
    // LABELS
    // -----------------------------------
    private var showPrimaryText = true
    private var showSecondaryText = true

    private var maxText = "100"
    private var minText = "0"
    private var textSize: Float = 0f
    private lateinit var textOnPrimaryPaint: Paint
    private lateinit var textOnBackgroundPaint: Paint
    /**
     * Both text paints write these in initTextPaints, so the values kept are the second paint's,
     * measured on minText.
     */
    private var textWidth: Float = 0f
    private var textDescent: Float = 0f
    private var max: Int = 100
    private var min: Int = 0

    private var savedSliderY: Float = 0f

    /**
     * Integer level counted up from the track bottom in steps of trackRect.bottom / (max - min);
     * min is not added, so slider tops from the bottom up to 0 give 0 to max - min.
     */
    private var progress = 0
    /**
     * Raw MotionEvent action of the latest event, handed to the calculation block along with
     * progress.
     */
    private var lastAction: Int = 0

    private var calculationFunction: CoroutineBlock? = null

    /**
     * Runs after every property initializer above it, so the attributes override those defaults.
     */
    init {
        initAttributes(attrs, defStyle = 0)
    }

    // ------------------------------------------------------------
    // INIT
    // ------------------------------------------------------------
    private fun initAttributes(attrs: AttributeSet, defStyle: Int) {
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.VerticalSlider, defStyle, 0
        )

        onColor = a.getColor(R.styleable.VerticalSlider_onColor,onColor)
        offColor = a.getColor(R.styleable.VerticalSlider_offColor,offColor)
        switchBackgroundColor = a.getColor(R.styleable.VerticalSlider_switchBackgroundColor,switchBackgroundColor)

        secondaryTextColor = a.getColor(R.styleable.VerticalSlider_secondaryTextColor,secondaryTextColor)
        primaryTextColor = a.getColor(R.styleable.VerticalSlider_primaryTextColor,primaryTextColor)

        progress = a.getInt(R.styleable.VerticalSlider_progress,progress)
        // Only stores the value and invalidates; the slider y is derived from it on each draw once
        // trackRect exists.
        setProgress(progress)
        showPrimaryText = a.getBoolean(R.styleable.VerticalSlider_showPrimaryText, showPrimaryText)
        showSecondaryText = a.getBoolean(R.styleable.VerticalSlider_showSecondaryText,showSecondaryText)

        maxText = a.getString(R.styleable.VerticalSlider_primaryTextValue) ?: maxText
        minText = a.getString(R.styleable.VerticalSlider_secondaryTextValue) ?: minText

        cornerRadius = a.getDimension(R.styleable.VerticalSlider_cornerRadius, cornerRadius)
        showPrimaryIcon = a.getBoolean(R.styleable.VerticalSlider_showPrimaryIcon, showPrimaryIcon)
        showSecondaryIcon = a.getBoolean(R.styleable.VerticalSlider_showSecondaryIcon,showSecondaryIcon)

        primaryIcon = a.getDrawable(R.styleable.VerticalSlider_primaryIcon)
        primaryIcon?.callback = this

        secondaryIcon = a.getDrawable(R.styleable.VerticalSlider_secondaryIcon)
        secondaryIcon?.callback = this

        // The exampleDimension setter rebuilds the text paints here, before textSize is read on
        // the next line, so they are rebuilt again below.
        exampleDimension = a.getDimension( R.styleable.VerticalSlider_exampleDimension,exampleDimension)
        textSize = a.getDimension(R.styleable.VerticalSlider_otherTextSize, textSize)

        a.recycle()

        initTextPaints()
        initOnPaint()
        initOffPaint()
        initSwitchPaint()
        initOfflinePaint()

        saveSliderPosition()

        // Must follow the paint initializers, because createStatePaint returns one of those
        // lateinit paints and reading one before it is set throws.
        statePaint = createStatePaint()
    }

    /**
     * Builds two center-aligned text paints at textSize, one in primaryTextColor and one in
     * secondaryTextColor; it reruns on size change so a textSize filled in by ensureTextSize takes
     * effect.
     */
    private fun initTextPaints() {
        textOnPrimaryPaint = TextPaint().apply {
            flags = Paint.ANTI_ALIAS_FLAG
            textAlign = Paint.Align.CENTER
            textSize = this@VerticalSlider.textSize
            color = primaryTextColor
            style = Paint.Style.FILL
            textWidth = this.measureText(maxText)
            textDescent = this.fontMetrics.bottom
        }

        textOnBackgroundPaint = Paint().apply{
            flags = Paint.ANTI_ALIAS_FLAG
            textAlign = Paint.Align.CENTER
            textSize = this@VerticalSlider.textSize
            color = secondaryTextColor
            style = Paint.Style.FILL
            textWidth = this.measureText(minText)
            textDescent = this.fontMetrics.bottom
        }
    }

    /**
     * If the fill top lies at or below the track top plus top padding plus 1.2 text sizes, the top
     * label sits on the bare track and gets textOnPrimaryPaint; otherwise the fill covers it.
     * Example: track top 2, no padding, textSize 40: a fill top of 30 is above 50, so
     * textOnBackgroundPaint is chosen.
     */
    private fun topTextPaint(reck: RectF): Paint {
        return if (sliderRect.top >= reck.top + paddingTop + textSize * 1.2) {
            textOnPrimaryPaint
        } else {
            textOnBackgroundPaint
        }
    }

    /**
     * Same test for the bottom label: textOnPrimaryPaint only when the fill top is at or below the
     * bottom minus padding minus one text size, so the fill is too low to cover that label.
     */
    private fun bottomTextPaint(reck: RectF): Paint {
        return if (sliderRect.top >= reck.bottom - paddingBottom - textSize) {
            textOnPrimaryPaint
        } else {
            textOnBackgroundPaint
        }
    }

    /**
     * The result is cached in statePaint, so this must be called again whenever state changes.
     */
    private fun createStatePaint(): Paint{
        return when(state) {
            is PowerState.Off -> offStatePaint
            is PowerState.Offline -> offlineStatePaint
            is PowerState.On -> onStatePaint
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels any running animation so it stops updating once the view leaves the window.
        animator?.cancel()
    }

    // ------------------------------------------------------------
    // DRAW
    // ------------------------------------------------------------
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Order matters: this creates trackRect, which setSliderFromProgress needs, and drawSlider
        // sets sliderRect, which drawLabels reads to choose its paints.
        drawSwitchBackground(canvas)
        // Overwrites any sliderY left by a touch with the value recomputed from progress, so
        // progress alone decides the fill height.
        setSliderFromProgress(progress.toFloat())
        drawSlider(canvas) // rounded rect
        drawIcons(canvas)
        drawLabels(canvas)
    }

    private fun saveSliderPosition() {
        savedSliderY = sliderY
    }

    /**
     * Falls back to a tenth of the height, by integer division, only when no text size came from
     * attributes; h 450 gives 45f.
     */
    private fun ensureTextSize(w: Int, h: Int) {
        if (textSize == 0f) {
            textSize = (h / 10).toFloat()
        }
    }

    /**
     * Records every action; down, up and move events also move the slider and trigger a redraw.
     */
    override fun onGenericMotionEvent(event: MotionEvent?): Boolean {
        event?.let { e ->
            this@VerticalSlider.lastAction = e.action
            when (e.action) {
                MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_MOVE -> {
                    handleTouch(e.x, e.y)
                    invalidate()
                }
            }
        }
        return super.onGenericMotionEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        onGenericMotionEvent(event)
        // Returning true claims the gesture, so the view keeps receiving the move and up events
        // that follow the down.
        return true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val pw = measuredWidth
        val ph = measuredHeight

        sliderWidth = pw.toFloat()
        setMeasuredDimension(pw, ph)
        saveSliderPosition()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        saveSliderPosition()
        ensureTextSize(w, h)
        initTextPaints()
    }

    // ------------------------------------------------------------
    // INPUT
    // ------------------------------------------------------------

    private fun isInTrackX(x: Float): Boolean {
        // Accepts x from the track's left edge up to the track's width; before the first draw
        // trackRect is null, both bounds are 0f and only x 0 passes.
        return x <= (trackRect?.width() ?: 0f) &&
                x >= (trackRect?.left ?: 0f)
    }

    /**
     * Inside the track it returns y plus bottom padding plus 5, above it 0, below it the track
     * bottom. Example with no padding and bottom 500: y 100 gives 105, y -20 gives 0, y 600 gives
     * 500.
     */
    private fun yToSliderPosition(y: Float): Float {
        val bottom = (trackRect?.bottom) ?: 0f

        return when {
            y + paddingTop + 5 in -5f..bottom -> y + paddingBottom + 5f
            y - paddingTop <= 0 -> 0f
            else -> bottom
        }
    }

    /**
     * Touches outside the accepted x range leave sliderY and progress unchanged and fire no
     * callbacks.
     */
    private fun handleTouch(x: Float, y: Float) {
        if (isInTrackX(x)) {
            sliderY = yToSliderPosition(y)
            updateProgress()
        }
    }

    /**
     * Inverse of updateProgress: with bottom 500 and max - min 100, progress 79 gives 500 - 5 * 79
     * = 105. Does nothing while trackRect is null.
     */
    private fun setSliderFromProgress(newValue: Float) {
        trackRect?.let { r ->
            sliderY = r.bottom - (r.bottom / (max - min)) * newValue
        }
    }

    // ------------------------------------------------------------
    // DRAWING BG SWITCH
    // ------------------------------------------------------------
    private fun drawSwitchBackground(canvas: Canvas) {
        // Rebuilt on every draw from the current size, inset 2px inside the padding.
        trackRect = RectF(
            paddingStart.toFloat() + 2f,
            paddingTop.toFloat() + 2f,
            sliderWidth - paddingEnd.toFloat() - 2f,
            height.toFloat() - paddingBottom.toFloat() - 2f
        )
        cornerRadius = 20f

        // uses same radius as slider
        canvas.drawRoundRect(
            trackRect!!,
            cornerRadius,
            cornerRadius,
            switchBackgroundPaint
        )
    }

    /**
     * Centers each icon horizontally at its minimum size, the primary at a quarter and the
     * secondary at three quarters of the height; width 200, height 400, a 48px icon and no padding
     * give primary bounds 76, 76, 124, 124.
     */
    private fun drawIcons(canvas: Canvas) {
        // Tints are reapplied on each draw so they follow the current state.
        tintIcons()
        if (showPrimaryIcon) {
            primaryIcon?.let { d ->
                d.setBounds(
                    paddingLeft + (width * 0.5).toInt() - d.minimumWidth / 2,
                    paddingTop + (height * 0.25).toInt() - d.minimumHeight / 2,
                    (width * 0.5).toInt() + d.minimumWidth / 2 - paddingEnd,
                    (height * 0.25).toInt() + d.minimumHeight / 2 - paddingBottom
                )
                d.draw(canvas)
            }
        }
        if (showSecondaryIcon) {
            secondaryIcon?.let { d ->
                d.setBounds(
                    paddingLeft + (width * 0.5).toInt() - d.minimumWidth / 2,
                    paddingTop + (height * 0.75).toInt() - d.minimumHeight / 2,
                    (width * 0.5).toInt() + d.minimumWidth / 2 - paddingEnd,
                    (height * 0.75).toInt() + d.minimumHeight / 2 - paddingBottom
                )
                d.draw(canvas)
            }
        }
    }

    private fun tintIcons() {
        when(state){
            is PowerState.Off -> {
               primaryIcon?.setTint(Color.GRAY)
               secondaryIcon?.setTint(Color.DKGRAY)
            }
            is PowerState.Offline -> {
                primaryIcon?.setTint(Color.WHITE)
                secondaryIcon?.setTint(Color.WHITE)
            }
            is PowerState.On -> {
                primaryIcon?.setTint(Color.WHITE)
                secondaryIcon?.setTint(Color.GRAY)
            }
        }
    }

    private fun drawSlider(canvas: Canvas) {
        // Spans from sliderY down to the track's bottom, so a smaller sliderY draws a taller fill.
        sliderRect = RectF(
            paddingStart.toFloat() + 2f,
            sliderY,
            sliderWidth - paddingEnd.toFloat() - 2f,
            height.toFloat() - paddingBottom.toFloat() - 2f
        )
        cornerRadius = 20f

        canvas.drawRoundRect(
            sliderRect!!,
            cornerRadius,
            cornerRadius,
            statePaint
        )
    }

    /**
     * Top padding plus 2 for On; Off and Offline add half the height, computed as integer height /
     * 2.
     */
    private fun getDesiredPosition(): Float {
        return when(state) {
            is PowerState.Off -> { paddingTop +  2f + height / 2 }
            is PowerState.On -> { paddingTop +  2f }
            is PowerState.Offline -> { paddingTop + 2f + height / 2 }
        }
    }

    /**
     * Labels are centered on the track by the paints' center alignment; baselines sit 1.5 text
     * sizes below the top and 0.7 above the bottom, each also shifted by the padding.
     */
    private fun drawLabels(canvas: Canvas) {
        trackRect?.let { r ->
            val topPaint = topTextPaint(r)
            val botPaint = bottomTextPaint(r)
            canvas.drawText(
                maxText,
                r.centerX(),
                (r.top + paddingTop + textSize * 1.5).toFloat(),
                topPaint
            )

            canvas.drawText(
                minText,
                r.centerX(),
                (r.bottom - paddingBottom - textSize * 0.7).toFloat(),
                botPaint
            )
        }
    }

    private fun initOffPaint() {
        offStatePaint = Paint()
        offStatePaint.apply {
            color = offColor
            style = Paint.Style.FILL
            strokeCap = Paint.Cap.ROUND
        }
    }

    private fun initOfflinePaint() {
        offlineStatePaint = Paint()
        offlineStatePaint.apply {
            color = offlineColor
            style = Paint.Style.FILL
            strokeCap = Paint.Cap.ROUND
        }
    }

    private fun initOnPaint() {
        onStatePaint = Paint()
        onStatePaint.apply {
            color = onColor
            style = Paint.Style.FILL
            strokeCap = Paint.Cap.ROUND
        }
    }

    /**
     * Assigned by initSwitchPaint during construction, before the first draw reads it.
     */
    private lateinit var switchBackgroundPaint: Paint

    private fun initSwitchPaint() {
        switchBackgroundPaint = Paint()
        switchBackgroundPaint.apply {
            color = switchBackgroundColor
            style = Paint.Style.FILL
            strokeCap = Paint.Cap.ROUND
        }
    }

    /**
     * Counts steps of bottom / (max - min) up from the track bottom and truncates: bottom 500,
     * range 100 and sliderY 105 give 395 / 5 = 79. A null trackRect falls back to a bottom of 1f.
     * The calculation block runs before the touch callback, and both see the new progress.
     */
    private fun updateProgress(): Float {
        val increment = (trackRect?.bottom ?: 1f) / (max - min)
        progress = (((trackRect?.bottom ?: 1f) - sliderY) / increment).toInt()

        calculationFunction?.let { f ->
            invokeCalculation(f)
        }
        touchAction?.invoke(progress)
        return this@VerticalSlider.progress.toFloat()
    }

    /**
     * Passes progress with the stored action code, so the block can tell a drag from a release.
     */
    private fun invokeCalculation(userFunction: CoroutineBlock) {
        userFunction(progress, lastAction)
    }

    //-------------------------
    // PUBLIC METHODS
    //-------------------------
    fun setValue(newValue: Float) {
    }

    /**
     * Neither clamps the value nor fires the callbacks; only touches report progress.
     */
    fun setProgress(progress: Int){
        this@VerticalSlider.progress = progress
        invalidate()
    }

    /**
     * Icon tints change too, because tintIcons reads state on the next draw.
     */
    fun setState(value: Int) {
        state = PowerState.fromValue(value)
        // Swaps the paint and requests a redraw so the new color appears.
        statePaint = createStatePaint()
        invalidate()
    }

    /**
     * Replaces any earlier callback; it receives progress after each accepted touch.
     */
    fun setTouchAction(action: Callback) {
        touchAction = action
    }

    fun setUserCalculationFunction(userFunction: CoroutineBlock){
        calculationFunction = userFunction
    }

    /**
     * Each unit carries its sign string; valueUnit starts at UNKNOWN.
     */
    private enum class ValueUnit(val sign: String) {
        UNKNOWN(""), PERCENT("%"), DEGREE("°")
    }
}
