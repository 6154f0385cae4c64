/*
 * Models a double scene card and the view holder that renders it. SceneWidget2 carries the two
 * halves' ids and texts, the optional scene runner, a per-half enable flag, a vibration helper and
 * a theme color; SceneViewHolder draws and wires them. bind loads the names and the background
 * image. onConnected enables both halves and subscribes clicks that vibrate, are gated by
 * createEmitter on that half's flag and then run runScene with that half's id. onDisconnected
 * disposes the subscriptions and tints the background with a disabled color, and release disposes
 * them too.
 */
package app.widget

import android.graphics.Color
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat
import app.core.ViewRxBindings
import app.databinding.WidgetSceneDoubleBinding
import app.model.ThemeColor
import app.model.WidgetContent
import app.vibration.VibrationHelper
import app.widget4.WidgetType2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.jakewharton.rxbinding2.view.RxView
import com.velretec.mygrenton.R
import io.reactivex.Completable
import io.reactivex.disposables.Disposable

class SceneWidget2(
    id: Long,
    val primaryComponentData: PrimaryComponentData,
    val secondaryComponentData: SecondaryComponentData,
    widgetEnabled: Boolean,
    val runScene: ((Long) -> Completable)?,
    onDialogItemClick: (ComponentWidget, Int) -> Unit,
    val primaryEnabled: Boolean,
    val secondaryEnabled: Boolean,
    showLockDialog: (suspend () -> Unit) -> Unit,
    val vibrationRepository: VibrationHelper,
    @param:ColorRes val colorResId: Int,
) : ComponentWidget(sceneType, id, widgetEnabled, showLockDialog = showLockDialog, onDialogItemClick = onDialogItemClick) {
    /**
     * These are private to SceneWidget2 but are written by the nested SceneViewHolder, which
     * Kotlin permits for nested classes.
     */
    private var primarySubscription: Disposable? = null
    private var secondarySubscription: Disposable? = null

    override var isEnabled = widgetEnabled

    /**
     * Returns false for every update, whatever its content and value.
     */
    override fun handleAction(update: WidgetContent, value: String): Boolean = false

    /**
     * The base release runs before the click subscriptions are disposed.
     */
    override fun release() {
        super.release()

        primarySubscription?.dispose()
        secondarySubscription?.dispose()
    }

    /**
     * background is passed to Glide as an Int, which Glide loads as a resource id.
     */
    class PrimaryComponentData(
        id: Long,
        private val backgroundColor: ThemeColor,
        text: String,
        val background: Int,
    ) : WidgetItem(id, text)

    class SecondaryComponentData(id: Long, text: String) : WidgetItem(id, text)

    class SceneViewHolder(private val binding: WidgetSceneDoubleBinding) :
        ViewHolder(binding.root) {
        /**
         * Keeps the RGB channels and replaces only alpha. Example: 0xFF336699.withAlpha(178) gives
         * 0xB2336699.
         */
        private fun Int.withAlpha(alpha: Int): Int =
            Color.argb(alpha, Color.red(this), Color.green(this), Color.blue(this))

        private fun setButtonsEnabled(state: Boolean) = with(binding) {
            flLeft.isClickable = state
            flRight.isClickable = state

            flLeft.isEnabled = state
            flRight.isEnabled = state
        }

        override fun bind(widget: ComponentWidget) = bindPrimaryState(widget as SceneWidget2)

        override fun onConnected(widget: ComponentWidget) = subscribeSceneActions(widget as SceneWidget2)

        override fun onDisconnected(widget: ComponentWidget) = resetDisabledState(widget as SceneWidget2)

        /**
         * Disposes the click streams, disables both halves and overlays the disabled color at
         * partial alpha, so the background image stays faintly visible.
         */
        fun resetDisabledState(widget: SceneWidget2) = with(binding) {
            widget.primarySubscription?.dispose()
            widget.secondarySubscription?.dispose()

            setButtonsEnabled(false)

            val disabledColor = ResourcesCompat.getColor(
                containerView.resources,
                R.color.widget_scene_connection_state_disabled,
                null
            )

            ivCardbackground.setColorFilter(disabledColor.withAlpha(ALPHA_INT))
        }

        /**
         * Sets both names and cross-fades the primary background image into the card, then runs
         * the base bind. No click handling is attached here.
         */
        fun bindPrimaryState(widget: SceneWidget2) = with(binding) {
            val data = widget.primaryComponentData

            tvNameLeft.text = data.text
            tvNameRight.text = widget.secondaryComponentData.text

            Glide.with(containerView)
                .load(data.background)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(ivCardbackground)

            super.bind(widget)
        }

        /**
         * Both halves pass the card, not their own frame, to the debounce and clickable
         * transformers, so the two halves share that view. Successful runs are ignored, and errors
         * go to the widget's action if it is set.
         */
        fun subscribeSceneActions(widget: SceneWidget2) = with(binding) {
            setButtonsEnabled(true)

            // Without a scene runner the halves get no click subscriptions
            widget.runScene?.let { runScene ->
                widget.primarySubscription = RxView
                    .clicks(flLeft)
                    .doOnEach { widget.vibrationRepository.vibrateClick() }
                    .flatMap { createEmitter(widget, widget.primaryEnabled) }
                    .compose(ViewRxBindings.debounceClickTransformer(card))
                    .compose(
                        ViewRxBindings.listenerTransformer(
                            { runScene(widget.primaryComponentData.id) }
                        )
                    )
                    .compose(ViewRxBindings.clickableTransformer(card))
                    .subscribe(
                        { },
                        { widget.action?.invoke(it) }
                    )

                widget.secondarySubscription = RxView
                    .clicks(flRight)
                    .doOnEach { widget.vibrationRepository.vibrateClick() }
                    .flatMap { createEmitter(widget, widget.secondaryEnabled) }
                    .compose(ViewRxBindings.debounceClickTransformer(card))
                    .compose(
                        ViewRxBindings.listenerTransformer(
                            { runScene(widget.secondaryComponentData.id) }
                        )
                    )
                    .compose(ViewRxBindings.clickableTransformer(card))
                    .subscribe(
                        { },
                        { widget.action?.invoke(it) }
                    )
            }

            // These run whether or not runScene exists, so both frames get subscribeClicks either
            // way.
            subscribeClicks(widget, flLeft)
            subscribeClicks(widget, flRight)

            // The theme color is resolved at every connect and replaces the disabled overlay with
            // the same alpha.
            val color = root.context.getColor(widget.colorResId)

            ivCardbackground.setColorFilter(color.withAlpha(ALPHA_INT))
        }

        companion object {
            /**
             * 178 out of 255 is about 70 percent opacity.
             */
            private const val ALPHA_INT = 178
        }
    }

    companion object {
        /**
         * The value follows the enum's declaration order, so reordering WidgetType2 changes it.
         */
        val sceneType = WidgetType2.SCENE_DOUBLE.ordinal
    }
}
