/*
 * Shows the sensor cells of a multisensor tile. submitItems replaces the readings and both click
 * handlers, and updateAppearance sets the colours and the disabled mode; each calls
 * notifyDataSetChanged, so every cell is bound again. Binding takes the icon, name and value from
 * the reading and applies the colours only once they are set.
 */
package app.itemlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.SensorItemBinding
import app.resources.UnicodeIconManager
import app.widget.SensorDisplay

/**
 * The sensor cells of a multisensor tile: each shows a reading's icon, name and value.
 */
class IconListAdapter(private val fontIconUnicodeResolver: UnicodeIconManager) :
    RecyclerView.Adapter<IconListAdapter.ViewHolder>() {

    private var items: List<SensorDisplay> = emptyList()
    private var onClick: (View, Int) -> Unit = { _, _ -> }
    private var onLongPress: (View, Int) -> Unit = { _, _ -> }
    /**
     * Stays null until updateAppearance is called; while null, binding leaves the icon's tint as
     * it is, so a recycled view keeps the last tint it got.
     */
    private var iconColor: Int? = null
    private var labelColor: Int? = null
    private var disabled = false

    fun submitItems(
        items: List<SensorDisplay>,
        version: Int,
        onClick: (View, Int) -> Unit,
        onLongPress: (View, Int) -> Unit,
    ) {
        this.items = items
        this.onClick = onClick
        this.onLongPress = onLongPress
        notifyDataSetChanged()
    }

    fun updateAppearance(iconColor: Int, labelColor: Int, disabled: Boolean = false) {
        this.iconColor = iconColor
        this.labelColor = labelColor
        this.disabled = disabled
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(SensorItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        with(holder.binding) {
            fontIconUnicodeResolver.showIcon(ivIcon, item.fontIconName)
            tvName.setText(item.textName)
            // While disabled, every cell shows "--" in place of its reading.
            tvState.text = if (disabled) "--" else item.getDisplayText()
            iconColor?.let { ivIcon.setTint(it) }
            labelColor?.let {
                tvName.setTextColor(it)
                tvState.setTextColor(it)
            }
            // The position is captured at bind time; every change to items or appearance rebinds
            // all cells, so the captured position matches the list.
            clPrimary.setOnClickListener { onClick(it, position) }
            clPrimary.setOnLongClickListener {
                onLongPress(it, position)
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                true
            }
        }
    }

    class ViewHolder(val binding: SensorItemBinding) : RecyclerView.ViewHolder(binding.root)
}
