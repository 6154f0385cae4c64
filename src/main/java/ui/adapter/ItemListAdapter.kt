/*
 * Shows a reorderable list of sensor displays in a RecyclerView. setItems replaces the whole list
 * and redraws it. moveItem, reached through the reorder interface, shifts one entry and reports a
 * single move. Each holder subscribes to touches on its drag handle and asks the stored
 * ItemTouchHelper to start a drag. Holders receive the helper at bind time, so setListener must
 * run before binding for the handles to respond.
 */
package ui.adapter

import timber.log.Timber

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.disposables.CompositeDisposable
import app.databinding.ItemSensorReorderInterfaceBinding
import app.resources.UnicodeIconManager
import app.ui.reorder.ReorderAdapter
import app.widget.SensorDisplay
import java.util.Collections

class ItemListAdapter(
    private val context: Context,
    private val fontIconUnicodeResolver: UnicodeIconManager
) : RecyclerView.Adapter<ItemListAdapter.ItemViewHolder>(),
    ReorderAdapter {

    /**
     * setItems copies entries into this list, so later changes to the caller's list do not show
     * here.
     */
    private val items: MutableList<SensorDisplay> = mutableListOf()
    private var listener: ItemTouchHelper? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binder = ItemSensorReorderInterfaceBinding.inflate(
            LayoutInflater.from(context),
            parent,
            false
        )
        return ItemViewHolder(binder)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Returns each item's kind in the current display order, which reflects any moves made so far.
     */
    fun mapItemKeys() = items.map { it.kind }

    override fun onBindViewHolder(
        holder: ItemViewHolder,
        position: Int
    ) = bindItem(holder, position)

    fun bindItem(
        holder: ItemViewHolder,
        position: Int
    ) {
        try {
            // Any position that is not above zero binds the first item.
            if (position > 0) {
                holder.bind(items[position], listener, fontIconUnicodeResolver)
            } else {
                holder.bind(items[0], listener, fontIconUnicodeResolver)
            }
        } catch (e: ArrayIndexOutOfBoundsException) {
            Timber.e(e)
        }
    }

    fun setItems(items: List<SensorDisplay>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun setListener(listener: ItemTouchHelper?) {
        this.listener = listener
    }

    override fun moveItem(
        oldPosition: Int,
        newPosition: Int
    ) {
        // An out-of-range position only logs and returns, with no change to the list and no
        // notification.
        if (oldPosition < 0 || oldPosition >= items.size) {
            Timber.d("oldPosition is $oldPosition")
            return
        } else {
            if (newPosition >= items.size || newPosition < 0) {
                Timber.d("newPosition is $newPosition")
                return
            }
        }
        // Bubble the moved item one step at a time towards its new position.
        if (oldPosition < newPosition) {
            // Moving from 1 to 3 swaps (1,2), then (2,3). The item ends at 3, and the items that
            // were at 2 and 3 each move up one.
            for (i in oldPosition until newPosition) {
                if (oldPosition >= 0 && newPosition >= 0) {
                    Collections.swap(items, i, i + 1)
                }
            }
        } else {
            // Moving from 3 to 1 swaps (3,2), then (2,1). The items that were at 1 and 2 each move
            // down one.
            for (i in oldPosition downTo newPosition + 1) {
                if (oldPosition >= 0 && newPosition >= 0) {
                    Collections.swap(items, i, i - 1)
                }
            }
        }
        // One move notification covers the whole shift because it matches the net effect of the
        // swaps.
        notifyItemMoved(oldPosition, newPosition)
    }

    class ItemViewHolder(private val binding: ItemSensorReorderInterfaceBinding) : RecyclerView.ViewHolder(
        binding.root
    ) {

        private val disposables = CompositeDisposable()

        fun bind(item: SensorDisplay, listener: ItemTouchHelper?, fontIconUnicodeResolver: UnicodeIconManager) {
            // Disposes the touch subscription from the previous bind, so a recycled holder keeps
            // only one active subscription.
            disposables.clear()

            fontIconUnicodeResolver.showIcon(binding.ivIcon, item.fontIconName)
            val interfaceNameText = binding.root.context.getText(item.textName).toString()
            // The string resource is parsed as HTML so that any markup in it renders.
            binding.tvInterfaceName.text = Html.fromHtml(interfaceNameText)
            binding.tvInterfaceState.text = item.getDisplayText()

            disposables.add(
                RxView.touches(binding.flDragHandle).subscribe({
                    onDragTouch(listener, this, it)
                })
            )
        }


        private fun onDragTouch(listener: ItemTouchHelper?, holder: ItemViewHolder, event: MotionEvent) {
            // Runs for every touch event on the handle, not only the first press; with a null
            // listener nothing happens.
            listener?.startDrag(holder)
        }

    }
}
