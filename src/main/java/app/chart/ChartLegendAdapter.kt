/*
 * Shows each ChartLegendItem as one text row: its label with a start indicator drawable tinted by
 * the colour resolved from the item's theme attribute. setItems only swaps the list reference, so
 * the RecyclerView shows the new items once the caller issues a notify call. getItemCount and
 * onBindViewHolder both read that same list.
 */
package app.chart

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.resolveThemeColor
import app.core.setStartDrawable
import app.core.tintCompoundDrawables
import app.databinding.ChartLegendItemBinding
import com.velretec.mygrenton.R

/**
 * Adapter for chart legend items.
 *
 * The list of items is empty by default.
 */
class ChartLegendAdapter : RecyclerView.Adapter<ChartLegendAdapter.ViewHolder?>() {
    private var items: List<ChartLegendItem> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ChartLegendItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * Sets the new chart legend items
     *
     * @param items The chart legend items to set
     */
    fun setItems(items: List<ChartLegendItem>) {
        this.items = items
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(private val binding: ChartLegendItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: ChartLegendItem) {
            binding.root.text = item.label
            binding.root.setStartDrawable(R.drawable.ic_legend_indicator)
            binding.root.run {
                tintCompoundDrawables(
                    context.resolveThemeColor(item.color)
                )
            }
        }
    }
}
