/*
 * A pointer-input block that returns at once and handles no events.
 */
package app.demo

import androidx.compose.ui.input.pointer.PointerInputScope

internal object NoOpPointerHandler : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) { /* no-op */ }
}
