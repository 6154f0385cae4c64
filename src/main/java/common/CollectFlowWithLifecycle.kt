package common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

/**
 * Collects [flow] (a view model's one-off events) while the screen's lifecycle is at least
 * started, and hands each value to [onEach]; collection stops when the screen leaves composition.
 */
@Composable
fun <T> collectFlowWithLifecycle(flow: Flow<T>, onEach: (T) -> Unit) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val currentOnEach by rememberUpdatedState(onEach)
    LaunchedEffect(flow, lifecycleOwner) {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            flow.collect { currentOnEach(it) }
        }
    }
}
