/*
 * Maps a day's selection state to a background drawable and a text-color value. Active and Used
 * each return what was passed at construction, defaulting to their own drawable and a theme
 * attribute id.
 */
package app.schedule.model

import com.velretec.mygrenton.R

sealed class DayState {

    abstract fun getBackgroundRes(): Int

    abstract fun getTextColorRes(): Int

    class Active(
        private val background: Int = R.drawable.circle_image_background_active,
        private val textColor: Int = R.attr.daySelectionColor
    ) : DayState() {

        override fun getBackgroundRes(): Int = background

        override fun getTextColorRes(): Int = textColor

    }

    class Used(
        private val background: Int = R.drawable.circle_image_background_used,
        private val textColor: Int = R.attr.colorPrimary,
    ) : DayState() {

        override fun getBackgroundRes(): Int = background

        override fun getTextColorRes(): Int = textColor
    }

}
