/*
 * Keeps the slider items of a tile's detail sheet and applies incoming state updates to them in
 * place. Each bound holder gets a callback that sets userChanging, and onStateUpdate drops updates
 * while it is true, so a drag is not overwritten. setSelectedId has to be called before updates
 * can match any widget.
 */
package app.itemlist

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.connection.StateUpdate
import app.databinding.ItemDetailsSliderBinding
import app.model.WidgetContent
import app.widget3.SliderItem

/**
 * The sliders of a tile's detail sheet. State updates for the selected widget move the sliders,
 * except while the user is moving one.
 */
class DeviceStateAdapter : RecyclerView.Adapter<SliderItem.SliderViewHolder>() {
    private val items = ArrayList<SliderItem>()
    /**
     * Until setSelectedId is called, only widgets whose id is 0 match.
     */
    private var selectedId: Long = 0L
    private var userChanging = false
    /**
     * Kept from the last accepted update and handed to each holder on binding, including the
     * rebinds that notifyItemChanged starts.
     */
    private var sliderCallback = false

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(newItems: List<SliderItem>) {
        // Clears the old items' subscriptions before they are dropped from the list.
        release()
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    fun setSelectedId(id: Long) {
        selectedId = id
    }

    fun onStateUpdate(update: StateUpdate, sliderCallback: Boolean) {
        if (userChanging) return
        // Stored before any notifyItemChanged below, so those rebinds already see the new value.
        this.sliderCallback = sliderCallback
        update.widget.filterIsInstance<WidgetContent>()
            .filter { it.widget.id == selectedId }
            .forEach { content ->
                items.forEachIndexed { index, item ->
                    val component = content.components.firstOrNull { it.id == item.itemId } ?: return@forEachIndexed
                    // Sliders with no matching component are skipped; only items whose
                    // updateFromText returns true are rebound.
                    if (item.updateFromText(component, 0)) notifyItemChanged(index)
                }
            }
    }

    fun release() {
        items.forEach { it.disposables.clear() }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SliderItem.SliderViewHolder =
        SliderItem.SliderViewHolder(ItemDetailsSliderBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: SliderItem.SliderViewHolder, position: Int) {
        // The lambda is the only place userChanging is set, so it stays as the last slider
        // reported it.
        holder.bind(items[position], { changing -> userChanging = changing }, sliderCallback)
    }

    override fun getItemCount(): Int = items.size
}
