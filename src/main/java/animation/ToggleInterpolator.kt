package animation

import android.animation.TimeInterpolator
import kotlin.math.PI
import kotlin.math.cos

/** The switch's thumb and colour animations: slow at the start and the end, fastest half way. */
class ToggleInterpolator : TimeInterpolator {
    override fun getInterpolation(input: Float): Float = (cos((input + 1) * PI) / 2 + 0.5).toFloat()
}
