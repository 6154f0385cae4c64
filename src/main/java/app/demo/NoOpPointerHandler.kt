package app.demo

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Gives the loading overlay a pointer-input node that reacts to no gesture.
 */
internal object NoOpPointerHandler : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() { /* no-op */ }
}
