/*
 * Slider row for brightness. It picks the value and label decimals by unit and swaps in a
 * brightness progress drawable when attached. On each move it tints the thumb with the theme's
 * primary color, and it labels a zero value as OFF.
 */
package app.widget3

import android.widget.SeekBar
import androidx.core.content.res.ResourcesCompat
import app.core.resolveThemeColor
import app.model.UnitType
import com.velretec.mygrenton.R
import io.reactivex.Completable
import kotlin.math.abs

class BrightnessSlider(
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
            UnitType.UNKNOWN -> {
                decimals = 2
                labelDecimals = 2
            }

            UnitType.PERCENT -> {
                decimals = 2
                // Percent keeps two value decimals but labels whole numbers.
                labelDecimals = 0
            }

            UnitType.DEGREE -> {
                decimals = 2
                labelDecimals = 1
            }
        }
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int) {
        super.onProgressChanged(seekBar, progress)
        // Applied after the base handling on every progress change, so the thumb keeps the primary
        // color.
        seekBar.thumb.setTint(seekBar.context.resolveThemeColor(android.R.attr.colorPrimary))
    }

    override val labelText: String get() {
        // abs(...) <= 0 holds only for 0 and -0, so 0.0 shows OFF while 0.01 or NaN falls through
        // to the inherited label.
        if (abs(currentValue) <= 0) {
            return "OFF"
        }
        return super.labelText
    }

    override fun onSeekBarAttached(seekBar: SeekBar) {
        val layerDrawable =
            ResourcesCompat.getDrawable(
                seekBar.resources,
                R.drawable.slider_brightness_progress_drawable,
                seekBar.context.theme
            )
        seekBar.progressDrawable = layerDrawable
    }
}
