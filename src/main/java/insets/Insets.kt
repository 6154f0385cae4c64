/*
 * Holds four mutable padding values that callers grow, overwrite or reset in place. Several
 * setters return the same instance so calls can be chained, and the left and right pair also
 * serves the HorizontalInsets contract.
 */
package insets

import com.patrykandpatrick.vico.core.chart.insets.HorizontalInsets
import kotlin.math.max

class Insets(

    var left: Float = 0f,
    var top: Float = 0f,
    var right: Float = 0f,
    var bottom: Float = 0f
) : HorizontalInsets {

    /**
     * Values can only grow here: start maps to left and end to right, so a left of 4 with start 2
     * stays 4.
     */
    override fun setValuesIfGreater(start: Float, end: Float) {
        left = max(start, left)
        right = max(end, right)
    }

    override fun set(left: Float, right: Float) {
        this.left = left
        this.right = right
    }

    fun clear() {
        setUniform(0f)
    }

    /**
     * In left-to-right layouts start is the left value; otherwise it is the right value.
     */
    fun getStart(isLtr: Boolean) = if (isLtr) left else right

    fun getEnd(isLtr: Boolean) = if (isLtr) right else left

    val verticalSum: Float
        get() = top + bottom

    fun setUniform(value: Float): Insets = set(
        left = value,
        top = value,
        right = value,
        bottom = value
    )

    fun set(
        left: Float = 0f,
        top: Float = 0f,
        right: Float = 0f,
        bottom: Float = 0f,
    ): Insets {
        this.left = left
        this.top = top
        this.right = right
        this.bottom = bottom
        return this
    }

    /**
     * Splits the total evenly, so 10 gives a top of 5 and a bottom of 5.
     */
    fun setVertical(value: Float) = apply {
        bottom = value / 2
        top = value / 2
    }

    /**
     * Sets each value to the larger of this instance's and [other]'s.
     */
    fun unionWith(other: Insets) {
        left = max(left, other.left)
        top = max(top, other.top)
        right = max(right, other.right)
        bottom = max(bottom, other.bottom)
    }
}
