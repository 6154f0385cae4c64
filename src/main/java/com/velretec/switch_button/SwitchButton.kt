/*
 * Draws a vertical two-position switch: a rounded background, a thumb covering the upper or lower
 * half, and two icons centred at a quarter and three quarters of the height. The current
 * DeviceState decides where the thumb rests: On puts it at the top, and Off or Offline put it at
 * the bottom. A touch-down flips the state, then starts position, grey-tint and paint-colour
 * animators that share one duration. Once the animators have started, the new state goes to the
 * registered callback. setState swaps the state and thumb paint without animating or moving the
 * thumb.
 */
package com.velretec.switch_button

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import animation.ToggleInterpolator
import callback.Callback
import app.device.state.ColorGradient
import app.device.state.DeviceState
import com.velretec.mygrenton.R.styleable as Styleable

/**
 * Constructed with an AttributeSet, so it is meant for XML inflation; the styled attributes are
 * read once in init.
 */
class SwitchButton(context: Context, attrs: AttributeSet) : View(context, attrs), View.OnTouchListener {

    private var animationEnabled = false
    private lateinit var onStatePaint: Paint
    private lateinit var offStatePaint : Paint
    private lateinit var switchBackgroundPaint : Paint
    private lateinit var offlineStatePaint : Paint
    /**
     * Top edge of the thumb in pixels; set by resetPosition and overwritten on every frame of the
     * position animation.
     */
    private var thumbPosition: Float = 0f
    private var desiredPosition: Float = 0f
    private var positionAnimator: ValueAnimator? = null
    private var progressAnimator: ValueAnimator? = null
    private var colorAnimator: ValueAnimator? = null
    private var stateChangeListener: Callback? = null
    private lateinit var colorHelper: ColorGradient
    /**
     * Always points at one of the three state paints rather than a copy, so colour writes through
     * it change that shared paint.
     */
    private lateinit var statePaint: Paint
    private var topDrawable: Drawable? = null
    private var bottomDrawable: Drawable? = null
    private val animationDuration: Long = 500
    private var cornerRadius = 2f
    /**
     * Placeholder until onMeasure stores the measured width, which drawBackground and drawThumb
     * use for their right edge.
     */
    private var viewWidth = 200f
    private var state: DeviceState = DeviceState.Off()
    private var onColor = Color.RED
    private var offlineColor = Color.parseColor("#DFDFDF")
    private var offColor = Color.parseColor("#E9E9EB")
    private var switchBackgroundColor = Color.parseColor("#FF979797")
    /**
     * The tint animation moves the icon grey levels between this value and maxColorValue.
     */
    private val minColorValue: Int = 157
    private val maxColorValue: Int = 255

    init {
        initAttributes(attrs, 0)
    }

    /**
     * Runs after state has already been toggled, so Off or Offline slides the thumb down by height/2
     * from its upper rest position and On slides it back up. With height 100, end is 50 and the
     * thumb paint switches once the animated value reaches 25.
     */
    private fun animatePosition() {
        desiredPosition = getDesiredPosition()
        // Half the height, using integer division before the conversion, so a height of 101 gives
        // 50.
        val end = (height / 2).toFloat()
        // This equals getDesiredPosition for On, so start + end is the Off rest position.
        val start = (paddingTop + 2).toFloat()
        val positionAnimator = ValueAnimator.ofFloat(0f, end)
        positionAnimator.addUpdateListener { animation ->
            when (state) {
                is DeviceState.Off, is DeviceState.Offline -> thumbPosition = start + (animation.animatedValue  as Float)
                is DeviceState.On -> thumbPosition = start + end - (animation.animatedValue  as Float)
            }
            // switch the thumb colour once the thumb has moved half way
            if (animation.animatedValue  as Float >= end / 2) {
                // After the midpoint statePaint is reassigned on each frame, so the colour
                // animator's later writes land on the new state's paint.
                statePaint = selectStatePaint()
                invalidate()
            } else {
                invalidate()
            }
        }
        positionAnimator.duration = animationDuration
        positionAnimator.repeatMode = ValueAnimator.RESTART
        positionAnimator.repeatCount = 0
        positionAnimator.interpolator = ToggleInterpolator()
        positionAnimator.start()
        this.positionAnimator = positionAnimator
    }

    private fun drawBackground(canvas: Canvas) {
        val rectF =
            RectF(
                (paddingStart + 2).toFloat(),
                (paddingTop + 2).toFloat(),
                viewWidth - paddingEnd - 2,
                height - paddingBottom - 2f
            )

        cornerRadius = 20F
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, switchBackgroundPaint)
    }

    private fun drawThumb(canvas: Canvas) {
        // The thumb is half the view tall, less the bottom padding and a 2 px inset; with height
        // 100, zero padding and thumbPosition 52 it spans 52 to 100.
        val rectF = RectF((paddingStart + 2).toFloat(),
            thumbPosition,
            viewWidth - paddingEnd - 2,
            thumbPosition + height/2 - paddingBottom - 2f)

        cornerRadius = 20F
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, statePaint)
    }

    /**
     * With height 100 and no padding, On rests at 2 and Off or Offline at 52.
     */
    private fun getDesiredPosition(): Float {
        return when (state) {
            is DeviceState.On -> (paddingTop + 2).toFloat()
            else -> (paddingTop + 2 + height / 2).toFloat()
        }
    }

    private fun drawIcons(canvas: Canvas) {
        val top = topDrawable
        if (top != null) {
            // With width 80, height 200, zero padding and a 24 px icon, the top icon is bounded by
            // 28..52 across and 38..62 down.
            val x = (width * 0.5).toInt()
            val y = (height * 0.25).toInt()
            top.setBounds(
                paddingLeft + x - top.minimumWidth / 2,
                paddingTop + y - top.minimumHeight / 2,
                x + top.minimumWidth / 2 - paddingEnd,
                y + top.minimumHeight / 2 - paddingBottom
            )
            top.draw(canvas)
        }
        val bottom = bottomDrawable
        if (bottom != null) {
            val x = (width * 0.5).toInt()
            val y = (height * 0.75).toInt()
            bottom.setBounds(
                paddingLeft + x - bottom.minimumWidth / 2,
                paddingTop + y - bottom.minimumHeight / 2,
                x + bottom.minimumWidth / 2 - paddingEnd,
                y + bottom.minimumHeight / 2 - paddingBottom
            )
            bottom.draw(canvas)
        }
    }

    private fun initAttributes(attrs: AttributeSet, defStyle: Int) {
        // The order here matters: colours must be read before colorHelper gets its endpoints, and
        // every paint must exist before selectStatePaint runs.
        val a = context.obtainStyledAttributes(attrs, Styleable.SwitchButton, defStyle, 0)
        animationEnabled = a.getBoolean(Styleable.SwitchButton_animationEnabled, animationEnabled)
        // switch colors
        onColor = a.getColor(Styleable.SwitchButton_onColor, onColor)
        offColor = a.getColor(Styleable.SwitchButton_offColor, offColor)
        switchBackgroundColor = a.getColor(Styleable.SwitchButton_backgroundColor, switchBackgroundColor)

        // corner radius
        cornerRadius = a.getDimension(Styleable.SwitchButton_cornerRadius, cornerRadius)

        topDrawable = a.getDrawable(Styleable.SwitchButton_topIcon)
        // Registering this view as the drawable's callback lets the drawable ask this view to
        // redraw it.
        topDrawable?.callback = this
        bottomDrawable = a.getDrawable(Styleable.SwitchButton_bottomIcon)
        bottomDrawable?.callback = this
        val stateId = a.getInt(Styleable.SwitchButton_state, 0)
        state = DeviceState.fromInt(stateId)
        a.recycle()
        colorHelper = ColorGradient()
        colorHelper.setEndpoints(onColor, offColor)
        initOnPaint()
        initOffPaint()
        initBackgroundPaint()
        initOfflinePaint()
        // Height is usually still zero here, so onSizeChanged computes the position again once the
        // size is known.
        resetPosition()
        statePaint = selectStatePaint()
    }

    private fun selectStatePaint(): Paint {
        return when (state) {
            is DeviceState.Off -> offStatePaint
            is DeviceState.Offline -> offlineStatePaint
            else -> onStatePaint
        }
    }

    private fun resetPosition() {
        desiredPosition = getDesiredPosition()
        thumbPosition = desiredPosition
    }

    /**
     * Sets fixed tints for the resting state; in On the top icon is white and the bottom one grey.
     */
    private fun updateIconTint() {
        when (state) {
            is DeviceState.Off -> {
                topDrawable?.setTint(Color.GRAY)
                bottomDrawable?.setTint(Color.GRAY)
            }
            is DeviceState.Offline -> {
                topDrawable?.setTint(Color.WHITE)
                bottomDrawable?.setTint(Color.WHITE)
            }
            else -> {
                topDrawable?.setTint(Color.WHITE)
                bottomDrawable?.setTint(Color.GRAY)
            }
        }
    }

    private fun initOffPaint() {
        offStatePaint = Paint()
        offStatePaint.color = offColor
        offStatePaint.style = Paint.Style.FILL
        offStatePaint.strokeCap = Paint.Cap.ROUND
    }

    private fun initOfflinePaint() {
        offlineStatePaint = Paint()
        offlineStatePaint.color = offlineColor
        offlineStatePaint.style = Paint.Style.FILL
        offlineStatePaint.strokeCap = Paint.Cap.ROUND
    }

    private fun initOnPaint() {
        onStatePaint = Paint()
        onStatePaint.color = onColor
        onStatePaint.style = Paint.Style.FILL
        onStatePaint.strokeCap = Paint.Cap.ROUND
    }

    private fun initBackgroundPaint() {
        switchBackgroundPaint = Paint()
        switchBackgroundPaint.color = switchBackgroundColor
        switchBackgroundPaint.style = Paint.Style.FILL
        switchBackgroundPaint.strokeCap = Paint.Cap.ROUND
    }

    /**
     * Runs after the state flip. For Off the grey runs from 255 down to 157, and for On from 157
     * up to 255. For Offline both ends are 157, so that grey does not change.
     */
    private fun startColorAnimation() {
        var startColor = minColorValue
        var endColor = minColorValue
        when (state) {
            is DeviceState.Off -> startColor = maxColorValue
            is DeviceState.On -> endColor = maxColorValue
            else -> {
            }
        }
        val animator = ValueAnimator.ofInt(startColor, endColor)
        animator.addUpdateListener {
            val value = it.animatedValue as Int
            val iconOn: Int
            val iconOff: Int
            if (state is DeviceState.Off || state is DeviceState.Offline) {
                // This mirrors the animated grey onto the other icon: for Off at value 200 it
                // gives 157 + 255 - 200 = 212, so the two icons always sum to 412.
                iconOn = endColor + (startColor - value)
                iconOff = Color.rgb(value, value, value)
                topDrawable?.setTint(iconOff)
                bottomDrawable?.setTint(Color.rgb(iconOn, iconOn, iconOn))
            } else {
                iconOff = endColor + (startColor - value)
                iconOn = Color.rgb(value, value, value)
                topDrawable?.setTint(iconOn)
                bottomDrawable?.setTint(Color.rgb(iconOff, iconOff, iconOff))
            }
            invalidate()
        }
        animator.duration = animationDuration
        animator.repeatMode = ValueAnimator.RESTART
        animator.repeatCount = 0
        animator.interpolator = ToggleInterpolator()
        animator.start()
        colorAnimator = animator

        // A 0 to 100 progress value feeds colorHelper, forward for On and inverse otherwise, and
        // the result is written into whichever paint statePaint holds.
        val progressAnimator = ValueAnimator.ofInt(0, 100)
        progressAnimator.addUpdateListener {
            val value = it.animatedValue as Int
            if (state is DeviceState.On)
                statePaint.color = colorHelper.interpolate(value)
            else
                statePaint.color = colorHelper.interpolateInverse(value)
            invalidate()
        }
        progressAnimator.duration = animationDuration
        progressAnimator.repeatMode = ValueAnimator.RESTART
        progressAnimator.repeatCount = 0
        progressAnimator.interpolator = ToggleInterpolator()
        progressAnimator.addListener(object : AnimatorListenerAdapter() {
            // The progress animation overwrote a shared paint's colour, so all three base colours
            // are restored. The end callback also follows a cancel, so a detach restores them too.
            override fun onAnimationEnd(animation: Animator) {
                onStatePaint.color = onColor
                offStatePaint.color = offColor
                offlineStatePaint.color = offlineColor
                invalidate()
            }
        })
        progressAnimator.start()
        this.progressAnimator = progressAnimator
    }

    /**
     * Both animations read the already-toggled state, so state must change before this call.
     */
    private fun startToggleAnimations() {
        animatePosition()
        startColorAnimation()
    }

    /**
     * Cancelling stops update callbacks from touching paints or invalidating a view that is no
     * longer attached.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        positionAnimator?.cancel()
        colorAnimator?.cancel()
        progressAnimator?.cancel()
    }

    /**
     * The drawing order layers the thumb over the background and the icons over the thumb.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawBackground(canvas)
        drawThumb(canvas)
        drawIcons(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val defaultWidth = measuredWidth
        val defaultHeight = measuredHeight
        // Keeps the default measurement and only caches the width used by the draw methods.
        viewWidth = defaultWidth.toFloat()
        setMeasuredDimension(defaultWidth, defaultHeight)
        resetPosition()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Positions and icon bounds depend on height, so the thumb snaps to its rest position and
        // the icons get their static tints.
        resetPosition()
        updateIconTint()
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event != null) {
            // Only ACTION_DOWN toggles. Off becomes On, while On or Offline become Off.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    state = if (state is DeviceState.Off) DeviceState.On()
                            else DeviceState.Off()
                    startToggleAnimations()
                    invalidate()
                    stateChangeListener?.invoke(state)
                    // Returning false leaves the event unconsumed.
                    return false
                }

            }
        }
        return false
    }

    /**
     * A single listener is kept, and each call replaces the previous one.
     */
    fun setTouchAction(action: Callback) {
        stateChangeListener = action
    }

    /**
     * The int is mapped through DeviceState.fromInt. Thumb position, icon tints and redraw stay as
     * they were until the next size change or draw.
     */
    fun setState(state: Int) {
        this.state = DeviceState.fromInt(state)
        statePaint = selectStatePaint()
    }

}
