/*
 * Shows a camera's latest snapshot in a list row and, on a tap, opens CameraActivity with the
 * stream URL. CameraWidget holds the state and the ViewHolder drives it. bind first clears an
 * oversized disposables set, then sends a LOCKED widget to onDisconnected and every other widget
 * to onConnected. onConnected subscribes to the image cache for snapshot bytes and routes card
 * clicks through vibration and the lock emitter before it launches the activity. onDisconnected
 * greys the row and drops the snapshot subscription, and release disposes both subscriptions.
 */
package app.widget

import androidx.core.content.ContextCompat
import timber.log.Timber

import android.content.Intent
import android.graphics.BitmapFactory
import com.velretec.mygrenton.R
import com.velretec.mygrenton.view.briribex.page.camera.CameraActivity
import app.core.resolveThemeColor
import app.databinding.SceneRowBinding
import app.resources.UnicodeIconManager
import io.reactivex.Notification
import com.jakewharton.rxbinding2.view.RxView
import imagecache.ImageCache
import io.reactivex.disposables.Disposable
import app.model.ThemeColor
import app.model.WidgetContent
import ui.state.InterfaceState
import app.widget4.WidgetType2
import app.vibration.VibrationHelper

/**
 * Widget for displaying camera stream snapshots and opening full-screen camera view.
 *
 * @param imageCache Cache for snapshot images
 */
class CameraWidget(
    id: Long,
    componentData: PrimaryComponentData,
    private val imageCache: ImageCache,
    active: Boolean,
    onDialogItemClick: (ComponentWidget, Int) -> Unit,
    lockable: Boolean,
    showLockDialog: (suspend () -> Unit) -> Unit,
    val vibrationRepository: VibrationHelper,
    val fontIconUnicodeResolver: UnicodeIconManager,
    val theme: ThemeColor?,
) : ComponentWidget(cameraTypeOrdinal, id, active, listOf(componentData), emptyList(), showLockDialog, null, onDialogItemClick) {

    /**
     * Passed to createEmitter on every click, so it decides whether a tap must go through the lock
     * dialog before the camera opens.
     */
    val isLockable: Boolean = lockable
    /**
     * This is a local copy of the constructor flag; isEnabled reads and writes only this copy, not
     * the value handed to the superclass.
     */
    private var active = active
    /**
     * Both subscriptions are stored on the widget, not the holder, so a later bind can dispose the
     * earlier snapshot subscription and release can dispose both.
     */
    private var snapshotDisposable: Disposable? = null
    private var loadDisposable: Disposable? = null

    override var isEnabled: Boolean
        get() {
            return active
        }
        set(isEnabled) {
            active = isEnabled
        }

    override fun handleAction(update: WidgetContent, value: String): Boolean {
        // Every incoming update is declined and nothing changes.
        return false    // unsupported
    }

    override fun release() {
        super.release()
        loadDisposable?.dispose()
        snapshotDisposable?.dispose()
    }

    /**
     * streamUrl is both the image-cache key for the snapshot and the extra sent to CameraActivity.
     */
    class PrimaryComponentData(
        id: Long,
        icon: String?,
        text: String,
        val streamUrl: String,
    ) : WidgetItem(id, text, icon)

    class ViewHolder(private val binding: SceneRowBinding): ComponentWidget.ViewHolder(binding.root) {

        /**
         * Runs through doOnEach, which fires for every notification of the click stream, error and
         * completion included, so the vibration is not limited to actual taps.
         */
        private fun handleCameraClick(widget: CameraWidget, r: Notification<*>) {
            widget.vibrationRepository.vibrateDoubleClick()
        }

        /**
         * Clickable and enabled are switched together, so a disconnected row ignores taps.
         */
        private fun setInteractive(z: Boolean) {
            binding.cvWidget.isClickable = z
            binding.cvWidget.isEnabled = z
        }

        private fun logError(e1: Throwable) {
            Timber.e(e1)
        }

        /**
         * BitmapFactory returns null for bytes it cannot decode, which clears the preview instead
         * of failing.
         */
        private fun setPreviewBitmap(bs: ByteArray) {
            var bitmap = BitmapFactory.decodeByteArray(bs, 0, bs.size)
            binding.ivSnapshot.setImageBitmap(bitmap)
        }

        private fun openCameraActivity(componentData : PrimaryComponentData, widget: CameraWidget) {
            val itemView = binding.cvWidget
            val context = itemView.context

            val activityIntent = Intent(
                context,
                CameraActivity::class.java
            )

            activityIntent.putExtra("streamURL", componentData.streamUrl)

            // The theme extra is added only when the widget has a theme, so otherwise the intent
            // carries no themeResId.
            widget.theme?.let { activityIntent.putExtra("themeResId", it.resId) }
            context.startActivity(activityIntent)
        }

        override fun onDisconnected(widget: ComponentWidget) {
            widget as CameraWidget
            // Disposing first stops late snapshot bytes from repainting the preview that is
            // cleared below.
            widget.snapshotDisposable?.dispose()
            // The constructor passes a single-element list, so index 0 is always this widget's
            // PrimaryComponentData.
            val componentData = widget.componentData[0] as PrimaryComponentData
            binding.tvName.text = componentData.text
            setInteractive(false)
            val defaultTextColor = ContextCompat.getColor(
                binding.cvWidget.context, R.color.widget_bistable_connection_state_disabled_text
            )
            binding.tvName.setTextColor(defaultTextColor)
            binding.ivIcon.setTint(defaultTextColor)
            binding.ivSnapshot.setImageBitmap(null)
        }

        override fun onConnected(widget: ComponentWidget) {
            widget as CameraWidget
            super.onConnected(widget)

            setInteractive(true)

            val componentData = widget.componentData[0] as PrimaryComponentData
            binding.tvName.text = componentData.text
            widget.fontIconUnicodeResolver.showIcon(
                    binding.ivIcon,
                    componentData.icon
            )

            val defaultTextColor = binding.tvName.context.getColor(R.color.defaultTextColor)
            // The icon uses the theme's colour resource when both the theme and its colorResId are
            // present; otherwise it falls back to the context's colorPrimary attribute.
            val defaultIconColor = widget.theme?.colorResId?.let {
                ContextCompat.getColor(binding.tvName.context, it)
            } ?: binding.tvName.context.resolveThemeColor(R.attr.colorPrimary)

            binding.tvName.setTextColor(defaultTextColor)
            binding.ivIcon.setTint(defaultIconColor)
            // The old image is cleared before subscribing, so a recycled row does not show another
            // camera's snapshot until new bytes arrive.
            binding.ivSnapshot.setImageBitmap(null)

            // Disposing before subscribing again keeps repeated binds of the same widget from
            // stacking snapshot subscriptions.
            widget.snapshotDisposable?.dispose()

            // Subscribe to snapshot updates
            widget.snapshotDisposable = widget.imageCache
                    .getImage(componentData.streamUrl)
                    .subscribe({ imageBytes ->
                        setPreviewBitmap(imageBytes)
                    }, { throwable ->
                        logError(throwable)
                    })

            val clickHandler = { openCameraActivity(componentData, widget) }

            // Each click vibrates and is then flat-mapped into createEmitter with the lock flag;
            // every item that emitter emits opens the camera activity.
            widget.loadDisposable =
                    RxView.clicks(binding.cvWidget)
                        .doOnEach { handleCameraClick(widget, it) }
                        .flatMap { createEmitter(widget, widget.isLockable) }
                        .subscribe { clickHandler() }
            subscribeClicks(widget, binding.cvWidget)
        }

        /**
         * Called when the widget is bound to a data set.
         *
         * @param widget The widget associated with this holder.
         */
        override fun bind(widget: ComponentWidget) {
            widget as CameraWidget
            // Clean up disposables if they grow too large
            val configuredMaxDisposables = 64
            // The set is cleared only when it holds more than 64 entries: 65 triggers it and 64
            // does not. All entries are dropped, not only the excess ones.
            if (widget.disposables.size() > configuredMaxDisposables) {
                widget.disposables.clear()
            }

            // Only LOCKED leads to the disconnected view; every other connection state is treated
            // as connected.
            if (widget.connectionState == InterfaceState.LOCKED) {
                onDisconnected(widget)
            } else {
                onConnected(widget)
            }
        }
    }

    companion object {
        /**
         * This ordinal is both the type value passed to ComponentWidget and the value getSpanSize
         * returns.
         */
        private val cameraTypeOrdinal = WidgetType2.CAMERA.ordinal

        /**
         * Returns the widget type ordinal used for camera widgets.
         */
        fun getSpanSize(): Int = cameraTypeOrdinal
    }
}
