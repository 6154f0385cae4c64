/*
 * A pointer-input block that returns at once without reading any events.
 */
package app.settings3

import androidx.compose.ui.input.pointer.PointerInputScope

internal object NoOpPointerHandler : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) = Unit
}
