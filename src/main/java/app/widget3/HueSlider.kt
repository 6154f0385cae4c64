/*
 * Slider row whose thumb takes the color of the hue the slider sits on. It shows labels with zero
 * decimals for each listed unit. When attached, it installs a hue progress drawable whose own
 * colors are kept.
 */
package app.widget3

import android.graphics.Color
import android.graphics.PorterDuff
import android.widget.SeekBar
import androidx.core.content.res.ResourcesCompat
import com.velretec.mygrenton.R
import io.reactivex.Completable
import app.model.UnitType

class HueSlider(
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
                labelDecimals = 0
            }

            UnitType.PERCENT -> {
                decimals = 2
                labelDecimals = 0
            }

            UnitType.DEGREE -> {
                decimals = 2
                labelDecimals = 0
            }
        }
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int) {
        super.onProgressChanged(seekBar, progress)
        // The slider value is used directly as the HSV hue with full saturation and brightness, so
        // a value of 120 gives pure green. SRC_IN keeps the thumb's shape and paints it in that
        // color.
        val value = progressToValue(progress)

        val hsvColor = FloatArray(3)
        hsvColor[0] = value
        hsvColor[1] = 1f
        hsvColor[2] = 1f

        seekBar.thumb.setColorFilter(Color.HSVToColor(hsvColor), PorterDuff.Mode.SRC_IN)
    }

    override fun onSeekBarAttached(seekBar: SeekBar) {
        val layerDrawable =
            ResourcesCompat.getDrawable(
                seekBar.resources,
                R.drawable.slider_hue_progress_drawable,
                seekBar.context.theme
            )
        seekBar.progressDrawable = layerDrawable
        // DST mode ignores any tint, so the drawable's gradient shows unchanged.
        seekBar.progressDrawable.setTintMode(PorterDuff.Mode.DST)
    }
}
