/*
 * Slider row whose thumb color blends from a start color toward the theme's primary color as the
 * value rises from 0 to 1. It sets decimals by unit and, when attached, installs a saturation
 * progress drawable whose tint has no effect. On each move it recolors the thumb through
 * getThumbColor, which takes both colors from colorCache.
 */
package app.widget3

import android.graphics.PorterDuff
import android.widget.SeekBar
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import app.core.resolveThemeColor
import app.model.UnitType
import cache.ValueCache
import com.velretec.mygrenton.R
import io.reactivex.Completable

class SaturationSlider(
    componentId: Long,
    name: String,
    minPosition: Float,
    maxPosition: Float,
    unit: UnitType,
    feedbackBlock: (Long, String) -> Completable,
    currentValue: Float?
) : SliderItem(
    componentId,
    name,
    minPosition,
    maxPosition,
    unit,
    feedbackBlock,
    initialValue = currentValue
) {

    init {
        when (unit) {
            // Per unit, these are the same decimals that BrightnessSlider uses.
            UnitType.UNKNOWN -> {
                decimals = 2
                labelDecimals = 2
            }

            UnitType.PERCENT -> {
                decimals = 2
                labelDecimals = 0
            }

            UnitType.DEGREE -> {
                decimals = 2
                labelDecimals = 1
            }
        }
    }

    // Slot 0 holds the start color, slot 1 the end color of the thumb gradient
    private val colorCache = ValueCache(2)

    /**
     * Both loaded values are cast to Int, which throws ClassCastException if a slot holds anything
     * else. The slider value is the blend ratio: 0 gives the start color, 1 the primary color, and
     * 0.5 the midpoint of each ARGB channel.
     */
    private fun getThumbColor(seekBar: SeekBar, progress: Float): Int {
        val colorBegin = colorCache.getOrLoad(0) {
            ResourcesCompat.getColor(
                seekBar.context.resources,
                R.color.widget_slider_saturation_color_start,
                seekBar.context.theme
            )
        } as Int
        val colorEnd = colorCache.getOrLoad(1) {
            seekBar.context.resolveThemeColor(android.R.attr.colorPrimary)
        } as Int
        return ColorUtils.blendARGB(colorBegin, colorEnd, progress)
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int) {
        super.onProgressChanged(seekBar, progress)
        val value = progressToValue(progress)
        // SRC_IN keeps the thumb's shape and fills it with the blended color.
        seekBar.thumb.setColorFilter(getThumbColor(seekBar, value), PorterDuff.Mode.SRC_IN)
    }

    override fun onSeekBarAttached(seekBar: SeekBar) {
        val layerDrawable =
            ResourcesCompat.getDrawable(
                seekBar.resources,
                R.drawable.slider_saturation_progress_drawable,
                seekBar.context.theme
            )
        seekBar.progressDrawable = layerDrawable
        // DST keeps the drawable's own colors whatever tint is set.
        seekBar.progressDrawable.setTintMode(PorterDuff.Mode.DST)
    }
}
