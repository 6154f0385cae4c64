/*
 * Keeps the reorder list's interfaces in one mutable list: setItems replaces it, moveItem reorders
 * it in place and getItems hands out a copy for saving. Each bound row shows an interface name. A
 * touch down on the row's handle asks the ItemTouchHelper from setItemTouchHelper to start
 * dragging that row.
 */
package reorder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemSensorReorderInterfaceBinding
import app.model.UserInterface
import app.ui.reorder.ReorderAdapter

/**
 * The interfaces of the reorder screen in the order shown. A drag starts from a row's handle
 * through the ItemTouchHelper set with setItemTouchHelper.
 */
class ReorderInterfaceAdapter : RecyclerView.Adapter<ReorderInterfaceAdapter.InterfaceViewHolder>(), ReorderAdapter {

    /**
     * The order of this list is both the order shown and the order getItems returns.
     */
    private val items = mutableListOf<UserInterface>()
    /**
     * Null until setItemTouchHelper is called; while it is null, touching a handle starts no drag.
     */
    private var itemTouchHelper: ItemTouchHelper? = null

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<UserInterface>) {
        // Clearing and then copying the caller's entries means later changes to the caller's list
        // do not reach the adapter.
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    /** The interfaces in the order the user left them. */
    fun getItems(): List<UserInterface> = items.toList()

    fun setItemTouchHelper(itemTouchHelper: ItemTouchHelper?) {
        this.itemTouchHelper = itemTouchHelper
    }

    override fun moveItem(oldPosition: Int, newPosition: Int) {
        // Positions outside the list are ignored, so a stale position leaves both the list and the
        // rows unchanged.
        if (oldPosition !in items.indices || newPosition !in items.indices) return
        // removeAt followed by add moves a single item: for [A, B, C], moving 0 to 2 gives [B, C,
        // A].
        items.add(newPosition, items.removeAt(oldPosition))
        notifyItemMoved(oldPosition, newPosition)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        InterfaceViewHolder(ItemSensorReorderInterfaceBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: InterfaceViewHolder, position: Int) {
        holder.binding.tvInterfaceName.text = items[position].name
        // The listener is set again on every bind, which replaces the one left from the row's
        // earlier position.
        holder.binding.flDragHandle.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) itemTouchHelper?.startDrag(holder)
            // Returning false leaves the touch event for the view's other handling.
            false
        }
    }

    class InterfaceViewHolder(val binding: ItemSensorReorderInterfaceBinding) : RecyclerView.ViewHolder(binding.root)
}
