/*
 * Shows statistics summary rows in a RecyclerView. Callers assign items and then call refresh;
 * each bind casts the entry to StatisticsSummaryItem and fills in the label, value and unit text.
 * Rows with popup entries show an info icon, and a click on it opens a focusable popup below the
 * icon's center that lists those entries through ChartLegendAdapter.
 */
package app.chart

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemStatisticsSummaryBinding
import app.databinding.StatisticsSummaryPopupBinding
import com.velretec.mygrenton.R

class SummaryAdapter : RecyclerView.Adapter<SummaryAdapter.SummaryViewHolder>() {
    /**
     * Typed as Any?, but onBindViewHolder casts every entry to StatisticsSummaryItem, so a null or
     * other entry throws at bind time.
     */
    var items: List<Any?> = emptyList()

    override fun getItemCount() = items.size

    /** Redraws every row from the items set. */
    fun refresh() = notifyDataSetChanged()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ItemStatisticsSummaryBinding
        .inflate(LayoutInflater.from(parent.context), parent, false)
        .let(::SummaryViewHolder)

    override fun onBindViewHolder(holder: SummaryViewHolder, position: Int) {
        holder.bind(items[position] as StatisticsSummaryItem)
    }

    class SummaryViewHolder(private val binding: ItemStatisticsSummaryBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: StatisticsSummaryItem) = with(binding) {
            // Visibility is set in both branches because holders are recycled, so a row without
            // popup items must hide an icon that an earlier row showed.
            if (item.popupItems.isNotEmpty()) {
                infoIcon.isVisible = true
                infoIcon.setOnClickListener { onInfoClick(item, it) }
            } else {
                infoIcon.isVisible = false
            }
            label.text = item.label
            value.text = item.value
            unit.text = item.formattedUnit
        }

        private fun onInfoClick(item: StatisticsSummaryItem, view: View) {
            showPopup(binding.infoIcon, item)
        }

        private fun showPopup(view: View, item: StatisticsSummaryItem) {
            val inflater = view.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val binding = StatisticsSummaryPopupBinding.inflate(inflater)

            val popupWindow = PopupWindow(view.context)
            popupWindow.contentView = binding.root
            popupWindow.setBackgroundDrawable(AppCompatResources.getDrawable(view.context, R.drawable.popup_background))
            popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
            popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popupWindow.isFocusable = true

            val location = IntArray(2)
            view.getLocationOnScreen(location)

            // Places the popup's top-left at the icon's bottom-center in screen pixels; for
            // example, a 48×48 icon at (100, 400) gives x = 124 and y = 448.
            val x: Int = location.get(0) + view.width / 2
            val y: Int = location.get(1) + view.height
            popupWindow.animationStyle = R.style.popup_window_animation
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y)

            // This is the popup's local binding, which shadows the holder's binding; each click
            // builds a new ChartLegendAdapter for the list.
            binding.items.adapter = ChartLegendAdapter().also { legend ->
                legend.setItems(item.popupItems)
            }
        }

    }
}
