package app.reorder

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput

fun Modifier.reorderModifier(
    state: ReorderState,
    key: Any,
    enabled: Boolean = false
): Modifier {
  // The detector restarts only when state changes; key and enabled are read when the block starts.
  return this.pointerInput(state) {
    // When enabled, a drag begins only after a long press; otherwise any drag starts reordering at
    // once.
    if (enabled) {
      detectDragGesturesAfterLongPress(
          onDragStart = { state.onDragStart(key) },
          onDragEnd = { state.onDragStop() },
          onDragCancel = { state.onDragStop() },
          onDrag = { change, offset ->
            change.consume()
            state.onDrag(offset.y.toRawBits().toLong())
          })
    } else {
      detectDragGestures(
          onDragStart = { state.onDragStart(key) },
          onDragEnd = { state.onDragStop() },
          onDragCancel = { state.onDragStop() },
          onDrag = { change, offset ->
            change.consume()
            state.onDrag(offset.y.toRawBits().toLong())
          })
    }
  }
}

@Composable
fun rememberReorderState(
    listState: LazyListState = rememberLazyListState(),
    onMove: (fromIndex: Int, toIndex: Int) -> Unit
): ReorderState {
  val scope = rememberCoroutineScope()
  val state = remember(listState) { ReorderState(listState, scope, onMove) }
  // Runs for the state's lifetime, scrolling the list by each overscroll amount onDrag sends. The
  // channel has no buffer, so amounts sent while a scroll is in progress are dropped.
  LaunchedEffect(state) {
    while (true) {
      val diff = state.dragEvents.receive()
      listState.scrollBy(diff)
    }
  }
  return state
}
