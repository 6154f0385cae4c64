/*
 * Shows a scene as a card with a name and a background image, and runs the scene's handler when
 * the card is tapped. bind sets the text and image. onConnected enables the card, attaches the
 * click listener and tints the image with the widget's color, while onDisconnected disables the
 * card and applies a fixed disabled tint. Every tap goes through dispatchClick, which drops taps
 * that come too close together and reports errors from the handler.
 */
package app.widget

import android.graphics.Color
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.velretec.mygrenton.R
import app.databinding.WidgetSceneBinding
import app.model.ThemeColor
import app.model.WidgetContent
import app.vibration.VibrationHelper
import app.widget4.WidgetType2
import timber.log.Timber

class SceneWidget(
    id: Long,
    val primaryComponentData: PrimaryComponentData,
    isEnabled: Boolean,
    val clickHandler: () -> Unit,
    onDialogItemClick: (ComponentWidget, Int) -> Unit,
    val isLocked: Boolean,
    showLockDialog: (suspend () -> Unit) -> Unit,
    val vibrationRepository: VibrationHelper,
    val backgroundResId: Int
) : ComponentWidget(SCENE_ID, id, isEnabled, showLockDialog = showLockDialog, onDialogItemClick = onDialogItemClick) {

    companion object {
        private val SCENE_ID = WidgetType2.SCENE.ordinal

        fun getTypeId(): Int = SCENE_ID
    }

    override var isEnabled: Boolean = isEnabled

    /**
     * Returns false for every update and value.
     */
    override fun handleAction(update: WidgetContent, value: String) = false

    class SceneViewHolder(private val binding: WidgetSceneBinding) : ViewHolder(binding.root) {

        /**
         * Epoch milliseconds of the last accepted click. Starting at 0 lets the first click
         * through.
         */
        private var lastClickTime: Long = 0

        override fun bind(widget: ComponentWidget) {
            bindPresentation(widget as SceneWidget)
        }

        override fun onConnected(widget: ComponentWidget) {
            bindActive(widget as SceneWidget)
        }

        override fun onDisconnected(widget: ComponentWidget) {
            bindInactive(widget as SceneWidget)
        }

        /**
         * If one click is accepted at 10000 and the next comes at 10150, the gap is 150, which is
         * under 200, so the second click is dropped; a click at 10250 gives 250 and runs. The
         * early return still passes through finally, so the card becomes clickable again. An
         * exception from clickHandler is logged and handed to the widget's action when one is set.
         */
        private fun dispatchClick(widget: SceneWidget) {
            try {
                binding.card.isClickable = false
                val currentTime = System.currentTimeMillis()
                // Ignore clicks that follow the previous one within 200 ms
                if (currentTime - lastClickTime < 200) return
                lastClickTime = currentTime
                widget.clickHandler.invoke()
                binding.card.isClickable = true
            } catch (e: Exception) {
                Timber.e(e)
                widget.action?.invoke(e)
            } finally {
                binding.card.isClickable = true
            }
        }

        /**
         * Keeps the red, green and blue channels and replaces only the alpha.
         */
        private fun Int.withAlpha(alpha: Int): Int {
            return Color.argb(alpha, Color.red(this), Color.green(this), Color.blue(this))
        }

        private fun setInteractive(isEnabled: Boolean) {
            binding.card.isClickable = isEnabled

            binding.card.isEnabled = isEnabled
        }

        fun bindPresentation(widget: SceneWidget) {
            val primaryComponentData: PrimaryComponentData = widget.primaryComponentData

            binding.tvName.text = primaryComponentData.text

            // Loads primaryComponentData's backgroundResId as the image. The widget's own
            // backgroundResId is used only as the tint color in bindActive.
            Glide
                .with(containerView)
                .load(primaryComponentData.backgroundResId)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(binding.ivCardbackground)

            super.bind(widget)
        }

        fun bindActive(widget: SceneWidget) {
            setInteractive(true)

            binding.card.setOnClickListener {
                widget.vibrationRepository.vibrateClick()

                // A locked widget does not dispatch directly. Its callback receives dispatchClick
                // as a lambda, so the click runs only if the callback invokes it.
                if (widget.isLocked) {
                    widget.callback?.invoke { dispatchClick(widget) }
                } else {
                    dispatchClick(widget)
                }
            }

            subscribeClicks(widget, binding.card)

            // Set background filter to have a low opacity
            val filterColor = binding.root.context.getColor(widget.backgroundResId)
            // 255 * 0.7 is 178.5, which toInt truncates to 178.
            val desiredOpacity = (255 * 0.7).toInt()

            binding.ivCardbackground.setColorFilter(filterColor.withAlpha(desiredOpacity))
        }

        fun bindInactive(widget: SceneWidget) {
            setInteractive(false)

            // Set background filter to have a low opacity
            val filterColor = ResourcesCompat.getColor(containerView.resources, R.color.widget_scene_connection_state_disabled, null)
            // Uses the same alpha of 178 as the connected state, so only the tint color differs
            // between the two states.
            val desiredOpacity = (255 * 0.7).toInt()

            binding.ivCardbackground.setColorFilter(filterColor.withAlpha(desiredOpacity))
        }
    }

    /**
     * Holds the card's name and background image resource, and overrides WidgetItem's id and text.
     */
    data class PrimaryComponentData(
        override val id: Long,
        override val text: String,
        val backgroundColor: ThemeColor,
        val backgroundResId: Int
    ) : WidgetItem(id, text)
}
