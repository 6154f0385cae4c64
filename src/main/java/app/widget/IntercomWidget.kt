/*
 * Declares an abstract intercom widget built with fixed base-class arguments and a no-op dialog
 * click handler, and exposes its widget type as the ordinal of INTERCOM. Its view holder follows
 * the usual connection cycle: bind handles the icons, onConnected binds the live view, and
 * onDisconnected calls resetView.
 */
package app.widget

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.databinding.IntercomWidgetBinding
import app.widget4.WidgetType2
import com.velretec.mygrenton.R
import io.reactivex.disposables.Disposable

abstract class IntercomWidget protected constructor() :
    ComponentWidget(0, 0L, false, emptyList(), emptyList(), null, null, { _, _ -> }) {

    private val firstSubscription: Disposable?
        get() = throw NullPointerException()

    private val secondSubscription: Disposable?
        get() = throw NullPointerException()

    companion object {
        private val INTERCOM_TYPE = WidgetType2.INTERCOM.ordinal

        val intercomType: Int
            get() = INTERCOM_TYPE
    }

    class IntercomViewHolder(private val binding: IntercomWidgetBinding) : ViewHolder(binding.root) {

        override fun bind(widget: ComponentWidget) {
            bindIcons(widget as IntercomWidget)
        }

        override fun onConnected(widget: ComponentWidget) {
            bindWidget(widget as IntercomWidget)
        }

        override fun onDisconnected(widget: ComponentWidget) {
            resetView(widget as IntercomWidget)
        }

        fun bindIcons(widget: IntercomWidget) {
            throw NullPointerException()
        }

        fun bindWidget(widget: IntercomWidget) {
            val disabledColor = binding.tvName.context.getColor(R.color.defaultTextColor)

            binding.tvName.setTextColor(disabledColor)

            throw NullPointerException()
        }

        /**
         * Disposes any click subscriptions, turns off both the primary and the secondary area, and
         * tints the name, the secondary image and the icon with the disabled colour.
         */
        fun resetView(widget: IntercomWidget) {
            widget.firstSubscription?.dispose()
            widget.secondSubscription?.dispose()

            setButtonsClickable(false)

            val disabledColor = ContextCompat.getColor(
                binding.clPrimary.context,
                R.color.widget_bistable_connection_state_disabled_text
            )

            binding.tvName.setTextColor(disabledColor)

            // The secondary image may have no drawable, in which case its tint is skipped.
            binding.ivSecondary.drawable?.let { DrawableCompat.setTint(it, disabledColor) }
            binding.ivIcon.setTint(disabledColor)
        }

        /**
         * One flag drives both clickable and enabled on both areas, so these four settings change
         * together.
         */
        private fun setButtonsClickable(isClickable: Boolean) {
            binding.clPrimary.isClickable = isClickable
            binding.ltSecondary.isClickable = isClickable
            binding.clPrimary.isEnabled = isClickable
            binding.ltSecondary.isEnabled = isClickable
        }
    }
}
