package app.ui2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver

/**
 * Registers this observer (a screen's view model) with [lifecycle] while the calling composable
 * is in composition, and removes it when the composable leaves or the lifecycle changes.
 */
@Composable
fun <T : LifecycleObserver> T.observeLifecycleEvents(lifecycle: Lifecycle) {
    DisposableEffect(lifecycle) {
        lifecycle.addObserver(this@observeLifecycleEvents)
        onDispose { lifecycle.removeObserver(this@observeLifecycleEvents) }
    }
}

/**
 * The same as [viewModel].observeLifecycleEvents([lifecycle]).
 */
@Composable
@JvmName("observeLifecycleEventsOf")
fun observeLifecycleEvents(viewModel: LifecycleObserver, lifecycle: Lifecycle) =
    viewModel.observeLifecycleEvents(lifecycle)

/**
 * The same as [viewModel].observeLifecycleEvents([lifecycle]).
 */
@Composable
fun ObserveLifecycle(viewModel: LifecycleObserver, lifecycle: Lifecycle) =
    viewModel.observeLifecycleEvents(lifecycle)
