/*
 * Shows one card of climate sensor readings: an IconListAdapter lists four of seven labelled
 * values under a title and divider, which are visible only while active is true. handleAction
 * copies the latest row readings into the seven label fields and reports whether any label
 * changed, and the ViewHolder rebuilds the list from those labels on each bind. bind must come
 * before onConnected, because applyStyle uses the adapter that bindData creates. onConnected opens
 * an Rx click stream on the card and stores it in the outer item; onDisconnected disposes it and
 * greys the view. A card click vibrates and then starts MultiSensorActivity for this widget.
 */
package app.widget

import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import app.core.resolveThemeColor
import app.core.toRow
import app.databinding.MultiSensorWidgetBinding
import app.itemlist.IconListAdapter
import app.model.ThemeColor
import app.model.WidgetContent
import app.resources.UnicodeIconManager
import app.vibration.VibrationHelper
import app.widget4.WidgetType2
import com.velretec.mygrenton.R
import com.velretec.mygrenton.view.briribex.page.multi_sensor.MultiSensorActivity
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Notification
import io.reactivex.disposables.Disposable
import widget.KeyGridWidget
import app.model.WidgetAction
import app.connection.CodedOption
import io.reactivex.Completable

class ClimateItemHolder(
    id: Long,
    enabled: Boolean,
    wwcMultiSensor: KeyGridWidget,
    onDialogItemClick: (ComponentWidget, Int) -> Unit,
    private val clickHandler: (WidgetAction?, Long?, CodedOption?) -> Completable,
    val vibrationRepository: VibrationHelper,
    val fontIconUnicodeResolver: UnicodeIconManager,
    val theme: ThemeColor?,
    val sensorIds: List<Int>?,
) : ComponentWidget(viewType, id, enabled, onDialogItemClick = onDialogItemClick) {

    class ViewHolder(private val binding: MultiSensorWidgetBinding) :
        ComponentWidget.ViewHolder(binding.root) {
        /**
         * Set in bindData and read by onClick, so item taps go to the widget bound most recently.
         */
        private lateinit var widgetData: ClimateItemHolder
        lateinit var adapter: IconListAdapter

        override fun bind(item: ComponentWidget) {
            bindData(item as ClimateItemHolder)
        }

        override fun onConnected(item: ComponentWidget) {
            applyStyle(item as ClimateItemHolder)
        }

        override fun onDisconnected(item: ComponentWidget) {
            releaseWidget(item as ClimateItemHolder)
        }

        /**
         * A new adapter is made on every bind, so colors from an earlier applyStyle or
         * releaseWidget were applied to the old adapter, not this one.
         */
        fun bindData(widget: ClimateItemHolder) {
            this.widgetData = widget
            adapter = IconListAdapter(widgetData.fontIconUnicodeResolver)

            if (widget.active) {
                binding.tvTitle.text = widget.multiSensor.widget.label
                binding.tvTitle.visibility = View.VISIBLE
                binding.divider.visibility = View.VISIBLE
            } else {
                binding.tvTitle.visibility = View.GONE
                binding.divider.visibility = View.GONE
            }
            binding.sensorContainer.adapter = adapter
            // toInt keeps only the low 32 bits of the Long id. A long press makes the pressed item
            // view neither clickable nor focusable.
            adapter.submitItems(
                items = buildItems(widget),
                version = widgetData.widgetId.toInt(),
                onClick = ::onClick,
                onLongPress = { view, _ -> disableClick(view, widget) },
            )

            super.bind(widget)
        }


        fun applyStyle(widget: ClimateItemHolder) {
            // The theme's color resource wins; with no theme or no colorResId, the color is
            // resolved from the context's colorPrimary attribute.
            val widgetColor = widget.theme?.colorResId?.let { ContextCompat.getColor(binding.tvTitle.context, it) } ?: binding.tvTitle.context.resolveThemeColor(R.attr.colorPrimary)
            val textColor = binding.tvTitle.context.getColor(R.color.defaultTextColor)
            adapter.updateAppearance(
                iconColor = widgetColor,
                labelColor = textColor,
            )
            binding.tvTitle.setTextColor(textColor)
            setSensorClickEnabled(true)

            // doOnEach runs for every Rx notification, including completion or error, and sits
            // upstream of subscribe, so each click vibrates before the activity is opened. The
            // Disposable is kept on the widget so that releaseWidget can stop the stream.
            widget.subscription = RxView.clicks(binding.multiSensorClick)
                .doOnEach { it: Notification<Any> ->
                    onSensorPressed(
                        widget,
                        it, )
                }
                .subscribe {
                    openSensorActivity(
                        this,
                        widget,
                        it, )
                }
            subscribeClicks(widget, binding.multiSensorClick)
        }

        fun releaseWidget(widget: ClimateItemHolder) {
            // The stream is disposed before the view is greyed. The disposed reference stays in
            // subscription until the next applyStyle replaces it.
            widget.subscription?.dispose()
            binding.multiSensorClick.isClickable = false
            binding.multiSensorClick.isFocusable = false
            setSensorClickEnabled(false)
            val color = ContextCompat.getColor(itemView.context, R.color.widget_bistable_connection_state_disabled_text)

            // Re-reads the eighth setting so title visibility follows the row's latest value. If
            // eighth is null, active keeps its current value.
            widget.multiSensor.eighth?.let { widget.active = it.booleanValue }

            if (widget.active) {
                binding.tvTitle.text = widget.multiSensor.widget.label
                binding.tvTitle.visibility = View.VISIBLE
                binding.divider.visibility = View.VISIBLE
            } else {
                binding.tvTitle.visibility = View.GONE
                binding.divider.visibility = View.GONE
            }

            binding.tvTitle.setTextColor(color)
            adapter.updateAppearance(
                iconColor = color,
                labelColor = color,
                true,
            )
        }

        // sensorIds picks which four of the seven readings are shown
        private fun buildItems(widget: ClimateItemHolder): List<SensorDisplay> {
            // Index order: 0 temperature, 1 pressure, 2 light, 3 CO2, 4 humidity, 5 sound, 6
            // VcoDisplay.
            val list = listOf(
                SensorDisplay.TemperatureDisplay(widget.firstLabel),
                SensorDisplay.PressureDisplay(widget.seventhLabel),
                SensorDisplay.LightDisplay(widget.thirdLabel),
                SensorDisplay.Co2Display(widget.fourthLabel),
                SensorDisplay.HumidityDisplay(widget.secondLabel),
                SensorDisplay.SoundDisplay(widget.sixthLabel),
                SensorDisplay.VcoDisplay(widget.fifthLabel))
            if (!widget.sensorIds.isNullOrEmpty()) {
                // Each missing position falls back to its own index. For example, sensorIds [4]
                // gives humidity, pressure, light and CO2. An id outside 0..6 throws
                // IndexOutOfBoundsException, and a repeated id shows the same reading twice.
                return listOf(
                    list[widget.sensorIds.getOrNull(0) ?: 0],
                    list[widget.sensorIds.getOrNull(1) ?: 1],
                    list[widget.sensorIds.getOrNull(2) ?: 2],
                    list[widget.sensorIds.getOrNull(3) ?: 3],
                )
            } else {
                // With null or empty sensorIds, the card shows temperature, pressure, light and
                // CO2.
                return listOf(list[0], list[1], list[2], list[3])
            }
        }

        private fun setSensorClickEnabled(enabled: Boolean) {
            binding.multiSensorClick.isEnabled = enabled
        }

        private fun openSensorActivity(
            holder: ViewHolder,
            widget: ClimateItemHolder,
            event: Any?, ) {
            val context = holder.itemView.context
            val i = Intent(context, MultiSensorActivity::class.java)
            // Only widgetId is always sent; themeResId is added only when a theme is set.
            i.putExtra("widgetId", widget.widgetId)
            widget.theme?.let { i.putExtra("themeResId", it.resId) }
            context.startActivity(i)
        }

        private fun onSensorPressed(widget: ClimateItemHolder, it: Notification<Any>) {
            widget.vibrationRepository.vibrateDoubleClick()
        }

        /**
         * The tapped item view is handed to subscribeClicks together with the widget bound last,
         * not one looked up by position.
         */
        fun onClick(view: View, position: Int) {
            subscribeClicks(widgetData, view)
        }

        fun disableClick(view: View, widget: ClimateItemHolder) {
            view.isClickable = false
            view.isFocusable = false
        }
    }

    private var enabledState = enabled

    /**
     * Kept as given at construction; handleAction does not replace it, so the title label comes
     * from this row.
     */
    val multiSensor = wwcMultiSensor

    /**
     * Null until the first applyStyle; written there and disposed in releaseWidget.
     */
    private var subscription: Disposable? = null

    /**
     * Construction requires the title setting to be non-null, otherwise the !! throws.
     */
    var active = wwcMultiSensor.eighth!!.booleanValue
    /**
     * All labels start empty and change only in handleAction, which keeps the old text for any
     * slot the update leaves null.
     */
    var firstLabel = ""
        private set
    var secondLabel = ""
        private set
    var thirdLabel = ""
        private set
    var fourthLabel = ""
        private set
    var fifthLabel = ""
        private set
    var sixthLabel = ""
        private set
    var seventhLabel = ""
        private set

    override var isEnabled: Boolean
        get() = enabledState
        set(enabled) {
            this.enabledState = enabled
        }

    override fun handleAction(update: WidgetContent, value: String): Boolean {
        val wwc = update.toRow() as KeyGridWidget
        val first = firstLabel
        val second = secondLabel
        val third = thirdLabel
        val fourth = fourthLabel
        val fifth = fifthLabel
        val sixth = sixthLabel
        val seventh = seventhLabel

        // Slots are not read in order. secondLabel comes from third and thirdLabel from second,
        // while the fourth to seventh labels come from the fifth, sixth, seventh and fourth slots.
        // Through buildItems, this shows slot four as pressure, five as CO2, three as humidity,
        // seven as sound and six as VcoDisplay.
        firstLabel = wwc.first?.value?.currentValue ?: firstLabel
        secondLabel =
            wwc.third?.value?.currentValue ?: secondLabel
        thirdLabel = wwc.second?.value?.currentValue ?: thirdLabel
        fourthLabel = wwc.fifth?.value?.currentValue ?: fourthLabel
        fifthLabel = wwc.sixth?.value?.currentValue ?: fifthLabel
        sixthLabel = wwc.seventh?.value?.currentValue ?: sixthLabel
        seventhLabel = wwc.fourth?.value?.currentValue ?: seventhLabel
        active = wwc.eighth?.booleanValue ?: active
        // Only label changes count. An update that changes active alone returns false.
        if (fourth != fourthLabel || second != secondLabel || third != thirdLabel || sixth != sixthLabel || first != firstLabel || seventh != seventhLabel || fifth != fifthLabel) {
            return true
        }
        return false
    }

    companion object {
        /**
         * Passed to the super constructor as this item's view type.
         */
        private val viewType = WidgetType2.MULTISENSOR.ordinal

        fun getViewType(): Int {
            return viewType
        }
    }
}
