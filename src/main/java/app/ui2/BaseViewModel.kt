package app.ui2

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

/**
 * Base of the screens' view models. A screen registers it as an observer of its lifecycle
 * (observeLifecycleEvents), so a subclass loads or refreshes its state by overriding the lifecycle
 * callbacks it needs; observeState runs when the owner is created.
 */
abstract class BaseViewModel : ViewModel(), DefaultLifecycleObserver {

    /**
     * Starts collecting the state this view model shows; called once per created owner.
     */
    open fun observeState(owner: LifecycleOwner) {}

    override fun onCreate(owner: LifecycleOwner) {
        observeState(owner)
    }
}
