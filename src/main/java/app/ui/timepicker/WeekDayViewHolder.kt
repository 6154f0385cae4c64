/*
 * Binds one weekday cell: the first letter of the day's name over a background drawable taken from
 * its DayState. A tap reports the adapter position to listener. Unselected cells are tinted with
 * widget_state_off, and cells whose state is not Active are drawn at 35% opacity.
 */
package app.ui.timepicker

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.velretec.mygrenton.R
import schedule.DayCell
import schedule.DayState
import ui.resolveColor

class WeekDayViewHolder(view: View,
                        private val listener: (Int) -> Unit) : RecyclerView.ViewHolder(view) {

    fun bind(day: DayCell, selected: Boolean) {

        val dayName = itemView.findViewById<TextView>(R.id.dayName)

        if (!selected) {
            val dayBackground = itemView.findViewById<ImageView>(R.id.dayBackground)
            dayName.text = day.name.substring(0, 1)
            dayName.setTextColor(itemView.context.resolveColor(R.attr.colorOnPrimary))
            dayBackground.setImageDrawable(AppCompatResources.getDrawable(itemView.context, day.state.background))
            dayBackground.setColorFilter(ContextCompat.getColor(itemView.context, R.color.widget_state_off))
            itemView.setOnClickListener { listener.invoke(bindingAdapterPosition) }
        } else {
            val dayBackground = itemView.findViewById<ImageView>(R.id.dayBackground)
            dayName.text = day.name.substring(0, 1)
            dayName.setTextColor(itemView.context.resolveColor(day.state.color))
            dayBackground.clearColorFilter()
            dayBackground.setImageDrawable(AppCompatResources.getDrawable(itemView.context, day.state.background))
            itemView.setOnClickListener { listener.invoke(bindingAdapterPosition) }
        }
        // Alpha is set in both cases, so a recycled view never keeps another day's opacity.
        if (day.state is DayState.Active) {
            itemView.alpha = 1f
        } else {
            itemView.alpha = 0.35f
        }
    }
}
