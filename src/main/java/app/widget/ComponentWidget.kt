/*
 * Defines an abstract widget that keeps a key-value state map, merges incoming updates into it on
 * the IO dispatcher, and lets subclasses react through handleUpdate and handleAction. Its nested
 * ViewHolder binds a widget to a RecyclerView row, picking onConnected or onDisconnected from
 * connectionState. Long-click subscriptions live in the widget's CompositeDisposable, which
 * release clears along with action and callback. A long click opens a dialog of items and forwards
 * the chosen index to onDialogItemClick.
 */
package app.widget

import timber.log.Timber

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.connection.WidgetState
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ui.state.InterfaceState
import app.model.WidgetContent

abstract class ComponentWidget(
    val position: Int,
    val widgetId: Long,
    enabled: Boolean,
    val componentData: List<WidgetItem> = emptyList(),
    private val cluObjectData: List<String> = emptyList(),
    showLockDialog: ((suspend () -> Unit) -> Unit)? = null,
    val externalId: List<String>? = null,
    val onDialogItemClick: (ComponentWidget, Int) -> Unit
) {

    open var isEnabled: Boolean = enabled

    var action: ((Throwable) -> Unit)? = null

    var callback = showLockDialog
        private set

    var itemsProvider = { _: ComponentWidget -> emptyList<String>() }

    /**
     * Recomputed on every read by calling itemsProvider with this widget; the default provider
     * yields an empty list, so the dialog would show no entries.
     */
    val items get() = itemsProvider(this)

    var connectionState: InterfaceState = InterfaceState.DISCONNECTED

    protected val disposables = CompositeDisposable()

    protected val state = mutableMapOf<String, Any?>()

    open fun release() {
        disposables.clear()
        action = null
        callback = null
    }

    /**
     * Returning false signals the update was not consumed; subclasses override this and report
     * true when they handle it.
     */
    open fun handleUpdate(update: Map<String, Any?>): Boolean {
        Timber.d("Update not handled (externalId: $externalId): $update")
        return false
    }

    abstract fun handleAction(content: WidgetContent, text: String): Boolean

    /**
     * The whole state map is compared with the update, so an update carrying only some keys counts
     * as different whenever state holds other keys. The result is handleUpdate's return value, or
     * false when both maps are equal.
     */
    suspend fun updateState(update: Map<String, Any?>): Boolean = withContext(Dispatchers.IO) {
        Timber.d("updateState id $externalId: $update")
        // Only update if value *differs*
        if (state != update) {
            // Update internal state props with the update data, overwriting changed fields
            state.putAll(update)
            handleUpdate(update)
        } else {
            false
        }
    }

    abstract class ViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {

        /**
         * Clearing drops every subscription, including long-click listeners from earlier binds.
         */
        open fun bind(widget: ComponentWidget) {
            // Clean up disposables once they pile up
            if (widget.disposables.size() > 64)
                widget.disposables.clear()

            if (widget.connectionState == InterfaceState.CONNECTED)
                onConnected(widget)
            else
                onDisconnected(widget)
        }

        /**
         * Each call adds a new subscription, so binding the same view repeatedly accumulates
         * subscriptions until bind clears them.
         */
        protected fun subscribeClicks(widget: ComponentWidget, view: View) {
            widget.disposables.add(
                RxView.longClicks(view)
                    .subscribe { showItemDialog(widget) }
            )
        }

        open fun onConnected(widget: ComponentWidget) {

        }

        open fun onDisconnected(widget: ComponentWidget) {

        }

        private fun showItemDialog(widget: ComponentWidget) {
            AlertDialog.Builder(containerView.context)
                .setItems(widget.items.toTypedArray()) { _, i ->
                    // Notify widget of dialog item click
                    widget.onDialogItemClick(widget, i)
                }
                .show()
        }

        /**
         * With an action holding both labels the result has three entries: on label, off label,
         * then the first Offline label. A null stateOnOff, or one whose getLabels returns null,
         * yields the Off labels.
         */
        protected fun resolveItems(stateOnOff: WidgetState?, context: Context, action: WidgetItem?): Array<String> {
            return when {
                // A WidgetItem with both an on-label and an off-label takes precedence over
                // stateOnOff.
                action != null && action.onIndication != null && action.offIndication != null -> arrayOf(
                    action.onIndication,
                    action.offIndication!!,
                    WidgetState.OnOff.Offline().getLabels(context).first()
                )
                stateOnOff != null -> stateOnOff.getLabels(context) ?: WidgetState.OnOff.Off().getLabels(context)
                else -> WidgetState.OnOff.Off().getLabels(context)
            }
        }

        /**
         * Emits a single Unit and never completes. With invokeCallback true, emission waits for
         * callback to run the suspend block, and nothing is emitted once callback is null, as
         * after release.
         */
        protected fun createEmitter(widget: ComponentWidget, invokeCallback: Boolean): Observable<Unit> {
            return Observable.create { emitter ->
                if (invokeCallback)
                    widget.callback?.invoke {
                        emitter.onNext(Unit)
                    }
                else
                    emitter.onNext(Unit)
            }
        }

    }

}
