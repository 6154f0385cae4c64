/*
 * Models one adjustable numeric value and binds it to a SeekBar row in a RecyclerView. SliderItem
 * keeps the value in three forms, converting between them through ProgressUnitMapper: currentValue
 * in range units, progress as an integer SeekBar step, and position as the unit-mapped number the
 * label shows. SliderViewHolder.bind must run first: it sets the item, sizes the SeekBar to
 * stepCount and shows the starting progress, animating from the percent when animating is set. It
 * then subscribes to user drags, which update the item at once and, after a 200 ms pause, send the
 * value through secondaryFlow, or through primaryFlow when secondaryFlow is null.
 */
package app.widget3

import timber.log.Timber

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.animation.DecelerateInterpolator
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import app.core.NumberParser
import app.core.ProgressUnitMapper
import app.core.UnitFormatter
import app.core.ViewRxBindings
import app.core.parseFloatOrNull
import app.databinding.ItemDetailsSliderBinding
import app.model.CluObjectData
import app.model.Component
import app.model.UnitType
import com.velretec.mygrenton.R
import com.jakewharton.rxbinding2.widget.RxSeekBar
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.rx2.rxCompletable
import io.reactivex.Notification
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

/**
 * Open so subclasses can override onProgressChanged, onSeekBarAttached and labelText; decimals and
 * labelDecimals passed as null are filled in by the init block.
 */
open class SliderItem(
    val itemId: Long,
    val name: String,
    private val minValue: Float = 0f,
    private val maxValue: Float = 1f,
    private val unit: UnitType,
    val primaryFlow: ((Long, String) -> Completable)? = null,
    val secondaryFlow: (suspend (String) -> Unit)? = null,
    var animating: Boolean = true,
    var decimals: Int? = null, var labelDecimals: Int? = null,
    private val initialValue: Float? = null
) {

    /**
     * Formats with decimals places, treating null as 0, and isPercentage routes to
     * formatPercentage. Commas are replaced because String.format follows the default locale,
     * where a comma separator would break parsing the result back as a Float.
     */
    private fun isPercentageOnFloat(value: Float, isPercentage: Boolean = false): String {
        if (isPercentage) {
            return formatPercentage(value)
        }
        return "%.${decimals ?: 0}f".format(value).replace(",", ".")
    }

    /**
     * On a 0..100 range the value is rounded to a whole number before formatting, so 42.6 with
     * decimals 2 gives 43.00; any other range keeps the fraction and gives 42.60.
     */
    private fun formatPercentage(value: Float): String =
        if (minValue == 0f && maxValue == 100f) {
            "%.${(decimals ?: 0)}f".format(value.roundToInt().toFloat()).replace(",", ".")
        } else {
            "%.${(decimals ?: 0)}f".format(value).replace(",", ".")
        }

    private var changeListener: ((Boolean) -> Unit)? = null

    fun setChangeListener(listener: (Boolean) -> Unit) {
        changeListener = listener
    }

    /**
     * position is the unit-mapped value that displayText formats, while currentValue stays in
     * minValue..maxValue units.
     */
    private var position = 0f
    var currentValue = 0f
        private set

    /**
     * Derives both the SeekBar step and the label value from one value in range units; callers set
     * currentValue first.
     */
    private fun updateFromValue(newValue: Float) {
        progress = ProgressUnitMapper.toScaledInt(minValue, maxValue, newValue, decimals)
        position = ProgressUnitMapper.mapValue(unit, minValue, maxValue, newValue)
    }

    /**
     * Reads the component's text with NumberParser rather than using currentValue.
     */
    private fun applyComponent(component: CluObjectData) {
        val newValue = NumberParser.parseNumber(component.currentValue)
        progress = ProgressUnitMapper.toScaledInt(minValue, maxValue, newValue, decimals)
        position = ProgressUnitMapper.mapValue(unit, minValue, maxValue, newValue)
    }

    var progress = 0
        private set

    open fun onProgressChanged(seekBar: SeekBar, progress: Int) = Unit

    /**
     * Converts the step to a value, then recomputes progress from that value, so progress can land
     * on the rounded step rather than newProgress.
     */
    fun applyProgress(newProgress: Int) {
        currentValue = progressToValue(newProgress)
        updateFromValue(currentValue)
        position = ProgressUnitMapper.mapValue(unit, minValue, maxValue, currentValue)
    }

    val stepCount: Int
        get() = ProgressUnitMapper.scaleFactor(minValue, maxValue, decimals)

    val displayText: String
        get() = UnitFormatter.formatWithPrecision(unit, position, labelDecimals)

    val currentProgress: Int
        get() = progress

    /**
     * Position within the range as 0..100: min 10, max 30 and current 15 give 25. The holder
     * animates to this with the SeekBar max set to 100.
     */
    val percent: Int
        get() = (((currentValue - minValue) / (maxValue - minValue)) * 100).roundToInt()

    /**
     * With decimals set, the value is formatted through isPercentageOnFloat, and only PERCENT
     * passes isPercentage on, so only PERCENT gets whole-number rounding on a 0..100 range.
     */
    fun getValueAsCluData(isPercentage: Boolean = false): String {
        return when (unit) {
            UnitType.UNKNOWN ->
                if (decimals == null) currentValue.toString() else isPercentageOnFloat(currentValue)

            UnitType.PERCENT ->
                if (decimals == null) currentValue.toString()
                else isPercentageOnFloat(currentValue, isPercentage)

            UnitType.DEGREE ->
                if (decimals == null) currentValue.toString() else isPercentageOnFloat(currentValue)
        }
    }

    public open val labelText: String
        get() = displayText

    /**
     * Maps a step linearly into the range: with min 0, max 100 and a stepCount of 200, progress 50
     * gives a fraction of 0.25 and so 25. When decimals is 0 the result is snapped to a whole
     * number; PERCENT does this by formatting with zero places and parsing the string back.
     */
    protected fun progressToValue(progress: Int): Float {
        val fraction = progress.toFloat() / stepCount
        val rawValue = minValue + fraction * (maxValue - minValue)
        if (decimals == 0) {
            return when (unit) {
                UnitType.UNKNOWN -> rawValue.roundToInt().toFloat()
                UnitType.PERCENT -> isPercentageOnFloat(rawValue).toFloat()
                UnitType.DEGREE -> rawValue.roundToInt().toFloat()
            }
        }
        return rawValue
    }

    /**
     * Handles only row 0 and a value that parses as a Float, and returns true only when the value
     * differs.
     */
    fun updateFromText(component: Component, position: Int): Boolean {
        if (position != 0) return false
        val value = component.value?.toFloatOrNull() ?: return false
        val changed = currentValue != value
        if (changed) {
            currentValue = value
            updateFromValue(currentValue)
        }
        return changed
    }

    /**
     * Returns false on unparsable text or an equal value; otherwise stores the value and
     * recomputes progress and position from the component.
     */
    fun updateFromComponentIfChanged(component: CluObjectData): Boolean {
        val parsed = component.currentValue.parseFloatOrNull() ?: return false
        val changed = currentValue != parsed
        if (changed) {
            currentValue = parsed
            applyComponent(component)
        }

        return changed
    }

    open fun onSeekBarAttached(seekBar: SeekBar) = Unit

    /**
     * When decimals is omitted, every unit gets two places, and label places become 0 for PERCENT,
     * 1 for DEGREE, or the passed value for UNKNOWN. Any labelDecimals still null then follows
     * decimals. initialValue is applied last so the conversions see the final decimals.
     */
    init {
        if (decimals == null) {
            decimals = when (unit) {
                UnitType.UNKNOWN -> 2
                UnitType.PERCENT -> 2
                UnitType.DEGREE -> 2
            }

            labelDecimals = when (unit) {
                UnitType.UNKNOWN -> labelDecimals
                UnitType.PERCENT -> 0
                UnitType.DEGREE -> 1
            }
        }

        if (labelDecimals == null) {
            labelDecimals = decimals
        }

        initialValue?.let {
            this.currentValue = initialValue
            updateFromValue(currentValue)
        }
    }

    /**
     * Holds the stream subscription for this item; bind clears it before subscribing again.
     */
    val disposables = CompositeDisposable()

    class SliderViewHolder(private val binding: ItemDetailsSliderBinding) :
        RecyclerView.ViewHolder(binding.root) {
        lateinit var item: SliderItem
        private var animator: ObjectAnimator? = null
        private var streamDisposable: Disposable? = null

        // Sets max to 100 so the target, a percent, is on the right scale. Both the end and cancel
        // handlers clear animating and report the progress to onProgressChanged; the end handler
        // also restores max to stepCount and the item's step.
        private fun animateProgress(seekBar: SeekBar, target: Int) {
            seekBar.max = 100
            val anim = ObjectAnimator.ofInt(
                seekBar,
                "progress",
                seekBar.progress,
                target
            )
            animator = anim

            anim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    item.animating = false
                    seekBar.clearAnimation()
                    item.onProgressChanged(seekBar, item.progress)
                    seekBar.max = item.stepCount
                    seekBar.progress = item.progress
                }

                override fun onAnimationCancel(animation: Animator) {
                    item.animating = false
                    item.onProgressChanged(seekBar, item.progress)
                    seekBar.progress = item.progress
                }
            })
            anim.duration = 750L
            anim.interpolator = DecelerateInterpolator()
            anim.start()
            seekBar.clearAnimation()
            seekBar.progress = target
        }

        // Animates on first show when animating is set; otherwise jumps to the item's step unless
        // the update comes from the slider itself. The hook fires only if an animator exists and
        // has stopped: with no animator, isRunning is null and the check fails.
        private fun updateProgressUi(value: (Boolean) -> Unit, sliderCallback: Boolean) {
            val currentProgress = item.progress

            if (item.animating) {
                animateProgress(binding.sbComponentValue, item.percent)
            } else {
                if (!sliderCallback) {
                    binding.sbComponentValue.setProgress(currentProgress, true)
                }
            }

            if (binding.sbComponentValue.progress != currentProgress) {
                if (animator?.isRunning == false && !sliderCallback) {
                    item.onProgressChanged(binding.sbComponentValue, currentProgress)
                }
            }

            // Each touch marks the row active, and returning false leaves the touch to the SeekBar
            // so dragging still works.
            binding.sbComponentValue.setOnTouchListener { _, _ ->
                value.invoke(true)
                false
            }
        }

        private fun bindStreams(value: (Boolean) -> Unit) {
            // Disposed before subscribing: disposing clears the SeekBar's change listener.
            streamDisposable?.dispose()
            // userChanges emits only progress the user made, and skipInitialValue drops the value
            // present at subscription. Each step updates the model and label at once. The debounce
            // after doOnNext passes only the last value once drags pause for 200 ms, so moves at
            // 0, 50 and 100 ms send one command at about 300 ms.
            RxSeekBar.userChanges(binding.sbComponentValue)
                .skipInitialValue()
                .compose(
                    ViewRxBindings.stateTransformer()
                )
                .observeOn(
                    AndroidSchedulers.mainThread()
                )
                .doOnNext {
                    value(true)
                    item.applyProgress(it)
                    binding.tvComponentValue.text = item.displayText
                    // Cancelling fires onAnimationCancel, which resets the bar to item.progress,
                    // already updated by applyProgress, so the animation cannot overwrite the
                    // drag.
                    animator?.cancel()
                    item.onProgressChanged(binding.sbComponentValue, it)
                }
                .debounce(200L, TimeUnit.MILLISECONDS)
                .toFlowable(
                    BackpressureStrategy.LATEST
                )
                .compose(
                    item.secondaryFlow?.let { flow ->
                        ViewRxBindings.sliderTransformer(item) { command ->
                            rxCompletable {
                                // secondaryFlow, a suspend function, is wrapped as a Completable
                                // and takes precedence; when it is null, primaryFlow must be set
                                // or the !! throws.
                                flow.invoke(command)
                            }
                        }
                    } ?: ViewRxBindings.itemTransformer(item, item.primaryFlow!!)
                ).subscribe(
                    {
                        // The transformer emits Notification values, so a failed command arrives
                        // here as an error notification and is logged without ending the
                        // subscription; either way the row is marked inactive.
                        val notification = it as Notification<*>
                        value(false)
                        item.onProgressChanged(binding.sbComponentValue, item.progress)

                        if (notification.isOnError) Timber.e(notification.error)
                    },
                    { Timber.e(it) }
                )
                .also {
                    // Stored here so the next bindStreams can dispose it, and in the item so
                    // bind's clear also ends it.
                    streamDisposable = it
                    item.disposables.add(it)
                }
        }

        // Order matters: the item is set before any helper reads it, max becomes stepCount before
        // progress is applied, and the streams subscribe last, after the starting progress is set.
        fun bind(pItem: SliderItem, listener: (Boolean) -> Unit, sliderCallback: Boolean) {
            this.item = pItem
            item.disposables.clear()

            // Resets the row's active state at the start of each bind.
            listener(false)

            binding.tvComponentName.text = item.name
            binding.tvComponentValue.text = item.labelText
            binding.sbComponentValue.max = item.stepCount
            item.onSeekBarAttached(binding.sbComponentValue)
            updateProgressUi(listener, sliderCallback)
            bindStreams(listener)

            // Set on each bind so a recycled row always shows the default color.
            binding.tvComponentValue.setTextColor(
                binding.root.context.getColor(R.color.defaultTextColor)
            )
        }
    }
}
