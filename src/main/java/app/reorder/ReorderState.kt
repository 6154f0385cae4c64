/*
 * Tracks one drag at a time over a LazyList. onDragStart records the touched item's index and
 * layout offset. onDrag accumulates the vertical delta, swaps the item with whichever visible
 * neighbour its center crosses, and sends overscroll through dragEvents. onDragStop springs the
 * item back into its slot. Callers keep firstVisibleIndex and visibleItemCount current, since they
 * define the window whose relative indices onMove receives.
 */
package app.reorder

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class ReorderState(
    val listState: LazyListState,
    private val scope: CoroutineScope,
    private val onMove: (fromIndex: Int, toIndex: Int) -> Unit
) {
  var visibleItemCount by mutableIntStateOf(0)

  var draggedIndex: Int? by mutableStateOf(null)
    private set

  val dragEvents = Channel<Float>()
  private var dragOffset by mutableFloatStateOf(0f)

  private var initialItemOffset by mutableIntStateOf(0)

  var firstVisibleIndex by mutableIntStateOf(0)

  /**
   * This is the dragged item's displacement from its current layout slot. Starting at offset 100
   * and dragging 30 gives 100 + 30 - 100 = 30; once a swap moves its slot to 160, the value
   * becomes -30. It returns 0 when nothing is dragged or the item is off screen.
   */
  val draggedItemTop: Float
    get() {
      val draggedItem = findDraggedItem() ?: return 0f
      return initialItemOffset + dragOffset - draggedItem.offset
    }

  var targetIndex: Int? by mutableStateOf(null)
    private set

  var offsetAnimatable = Animatable(0f)
    private set

  private fun findDraggedItem(): LazyListItemInfo? {
    val draggedIndex = draggedIndex ?: return null
    return listState.layoutInfo.visibleItemsInfo.firstOrNull { it.index == draggedIndex }
  }

  private fun LazyListItemInfo.itemEnd() = offset + size

  fun onDrag(offset: Long) {
    // the low 32 bits of the packed offset hold the vertical delta
    dragOffset += Float.fromBits(offset.toInt())

    val draggedItem = findDraggedItem() ?: return
    val top = draggedItem.offset + draggedItemTop
    val bottom = top + draggedItem.size
    val center = top + (bottom - top) / 2

    // With visibleItemCount 0 this range is empty, so no swap can happen.
    val targetIntRange = firstVisibleIndex until (firstVisibleIndex + visibleItemCount)

    val targetItem =
        listState.layoutInfo.visibleItemsInfo.firstOrNull {
          center.toInt() in (it.offset..it.itemEnd()) &&
              draggedItem.index != it.index &&
              (it.index in targetIntRange)
        }

    if (targetItem != null) {

      // Indices passed to onMove are relative to firstVisibleIndex: with firstVisibleIndex 2,
      // dragging item 5 onto item 6 calls onMove(3, 4).
      val fromIndex = draggedItem.index - firstVisibleIndex
      val toIndex = targetItem.index - firstVisibleIndex

      if ((fromIndex < 0 || fromIndex >= visibleItemCount) ||
          (toIndex < 0 || toIndex >= visibleItemCount)) {
        return
      }
      if (draggedItem.index == listState.firstVisibleItemIndex ||
          targetItem.index == listState.firstVisibleItemIndex) {
        // re-apply the current scroll position when the first visible item is involved
        listState.requestScrollToItem(
            listState.firstVisibleItemIndex, listState.firstVisibleItemScrollOffset)
      }
      onMove(fromIndex, toIndex)
      this.draggedIndex = targetItem.index
    } else {
      // Overscroll is how far the item extends past the viewport in the drag direction; for
      // example, a bottom of 820 against an end of 800 gives 20. Channel() is rendezvous, so
      // trySend drops the value while the collector is busy scrolling.
      val overscroll =
          when {
            dragOffset > 0 ->
                (bottom - listState.layoutInfo.viewportEndOffset).coerceAtLeast(0f)
            dragOffset < 0 ->
                (top - listState.layoutInfo.viewportStartOffset).coerceAtMost(0f)
            else -> 0f
          }
      if (overscroll != 0f) {
        dragEvents.trySend(overscroll)
      }
    }
  }

  fun onDragStart(key: Any) {
    listState.layoutInfo.visibleItemsInfo.firstOrNull { it.key == key }?.also {
      draggedIndex = it.index
      initialItemOffset = it.offset
    }
  }

  fun onDragStop() {
    draggedIndex?.let {
      targetIndex = it
      // This is read before the resets below, because draggedItemTop falls to 0 once draggedIndex
      // is null.
      val current = draggedItemTop
      scope.launch {
        offsetAnimatable.snapTo(current)
        offsetAnimatable.animateTo(
            0f, animationSpec = spring(stiffness = 400f, visibilityThreshold = 1f))
        targetIndex = null
      }
    }
    dragOffset = 0f
    draggedIndex = null
    initialItemOffset = 0
  }
}
