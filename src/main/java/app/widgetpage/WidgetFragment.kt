/*
 * Runs a widget page's work only while it is both selected and resumed, and manages two RxJava
 * subscription sets around those two conditions. Resuming subscribes to the interface-state
 * streams in the activity-scoped view model. The subclass's visible-only subscriptions start once
 * select() and onResume() have both happened, in either order. Unselecting or pausing clears that
 * set and calls onDeactivated, and pausing also drops the state streams.
 */
package app.widgetpage

import android.content.res.Configuration
import android.os.Bundle
import androidx.fragment.app.activityViewModels
import app.interfaces2.BaseFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import logging.Logger
import ui.state.InterfaceState
import ui.state.InterfaceStateViewModel

abstract class WidgetFragment : BaseFragment() {
    private var selected = false
    private var resumed = false
    private var landscape = false

    /**
     * Scoped to the activity, so every widget fragment in the same activity shares one state
     * holder.
     */
    protected val interfaceStateHolder: InterfaceStateViewModel by activityViewModels()

    protected var subscriptions = CompositeDisposable()
    private val visibleSubscriptions = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        landscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /* Fragments lifecycle */
    override fun onResume() {
        super.onResume()
        // State streams attach before resumed is set, so onStateChanged can fire before the
        // visible subscriptions start.
        subscribeToStates()
        resumed = true
        activateIfReady()
    }

    override fun onPause() {
        // The flag drops first and super.onPause runs last, after both subscription sets have been
        // cleared.
        resumed = false
        deactivate()
        clearSubscriptions()
        super.onPause()
    }

    /* Selection logic */

    fun select() {
        // Repeated calls return early, which stops subscribeWhileVisible from adding a second set
        // of subscriptions.
        if (selected) return
        Logger.debug("Selected $this")
        selected = true
        activateIfReady()
    }

    fun unselect() {
        if (!selected) return
        Logger.debug("Unselected $this")
        selected = false
        deactivate()
    }

    /* Logic for reacting to different states */
    abstract fun onSelected()
    abstract fun onStateChanged(interfaceState: InterfaceState)
    protected abstract fun subscribeWhileVisible(subscriptions: CompositeDisposable)
    protected abstract fun onDeactivated()

    /**
     * Any widget error is treated as a lost connection: the shared state becomes DISCONNECTED, and
     * every fragment subscribed to the holder receives it.
     */
    protected fun handleError(e: Throwable) {
        Logger.logError(e, "Widget response error")
        interfaceStateHolder.setInterfaceState(InterfaceState.DISCONNECTED)
    }

    /** This fragment activates its logic only when it's selected, and it's not on pause */
    private fun activateIfReady() {
        if (selected && resumed) {
            subscribeWhileVisible(visibleSubscriptions)
        }
    }

    private fun subscribeToStates() {
        subscriptions.add(interfaceStateHolder.observeInterfaceState()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { state ->
                onStateChanged(state)
            })

        // Unlike the stream above, this one has no observeOn, so onSelected runs on whichever
        // thread getUiState emits on; only true values trigger it.
        subscriptions.add(interfaceStateHolder.getUiState()
            .subscribe(
                {
                    if (it) onSelected()
                },
                { error ->
                    Logger.error(error)
                })
        )
    }

    private fun deactivate() {
        visibleSubscriptions.clear()
        onDeactivated()
    }

    private fun clearSubscriptions() {
        subscriptions.clear()
    }
}
