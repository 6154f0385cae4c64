package app.onoff

import app.databinding.OnOffWidgetBinding
import app.widget.ComponentWidget
import app.widget4.WidgetType2

/** The plain on/off row (layout widget_onoff) of the widget list. */
object ItemType {
    val viewType = WidgetType2.ON_OFF.ordinal

    class ViewHolder(binding: OnOffWidgetBinding) : ComponentWidget.ViewHolder(binding.root)
}
