/*
 * Two day states, each pairing a background drawable resource with a theme color attribute;
 * DayCell starts in Used.
 */
package schedule

import com.velretec.mygrenton.R

sealed class DayState {
    abstract val background: Int
    abstract val color: Int

    class Active(
        override val background: Int = R.drawable.circle_image_background_active,
        override val color: Int = R.attr.daySelectionColor
    ) : DayState()

    class Used(
        override val background: Int = R.drawable.circle_image_background_used,
        override val color: Int = R.attr.colorPrimary
    ) : DayState()
}
