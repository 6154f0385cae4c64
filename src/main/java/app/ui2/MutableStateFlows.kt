package app.ui2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Collects this flow as Compose state that can also be written: reading gives the latest value,
 * and setting the value (or calling the setter from destructuring) writes it back into the flow.
 */
@Composable
fun <T> MutableStateFlow<T>.collectAsMutableState(): MutableState<T> {
    val state = collectAsState()
    return remember(this, state) { FlowMutableState(this, state) }
}

/**
 * The same as [flow].collectAsMutableState().
 */
@Composable
@JvmName("collectAsMutableStateOf")
fun <T> collectAsMutableState(flow: MutableStateFlow<T>): MutableState<T> = flow.collectAsMutableState()

private class FlowMutableState<T>(
    private val flow: MutableStateFlow<T>,
    private val state: State<T>,
) : MutableState<T> {
    override var value: T
        get() = state.value
        set(value) {
            flow.value = value
        }

    override fun component1(): T = value

    override fun component2(): (T) -> Unit = { flow.value = it }
}
