/*
 * Feeds a RecyclerView with ComponentWidget items. updateItems installs the list along with a
 * theme, the listener and the connection state, and onCreateViewHolder maps each item's view type
 * to a themed binding and its holder. State arrives two ways: applyStateUpdate caches each value
 * by widget id and property in pendingStates and forwards it to matching items on the main thread,
 * while updateWidgets matches items by externalId in a coroutine on Dispatchers.Main. Because
 * pendingStates outlives list replacement, values received earlier are replayed onto new items.
 * updateItems must run before the first view holder is created, since its theme is read with a
 * non-null assertion.
 */
package app.itemlist

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.RecyclerView
import app.connection.StateUpdate
import app.connection2.StateUpdateOregano
import app.databinding.ButtonRowBinding
import app.databinding.IntercomWidgetBinding
import app.databinding.MultiSensorWidgetBinding
import app.databinding.OnOffDoubleWidgetBinding
import app.databinding.OnOffWidgetBinding
import app.databinding.RollerWidgetBinding
import app.databinding.SceneRowBinding
import app.databinding.SliderWidgetBinding
import app.databinding.SwitchRowBinding
import app.databinding.TextWidgetBinding
import app.databinding.ThermostatWidgetBinding
import app.databinding.RollerShutterWidgetBinding
import app.databinding.WidgetContactSensorBinding
import app.databinding.WidgetDoubleContactSensorBinding
import app.databinding.WidgetDoubleValueBinding
import app.databinding.WidgetEventScheduleBinding
import app.databinding.WidgetHeaderTextBinding
import app.databinding.WidgetRollerShutterV3Binding
import app.databinding.WidgetRowBinding
import app.databinding.WidgetSceneBinding
import app.databinding.WidgetSceneDoubleBinding
import app.databinding.WidgetValueBinding
import logging.Logger
import app.model.FavouriteWidget
import app.model.WidgetContent
import app.onoff.ItemType
import app.widget.ACControllerWidget
import app.widget.AudioRemoteControlWidget
import app.widget.BistableViewHolder
import app.widget.BistableWidget
import app.widget.BistableWidgetViewHolder
import app.widget.CameraWidget
import app.widget.ClimateItemHolder
import app.widget.ComponentWidget
import app.widget.ContactSensorDoubleWidget
import app.widget.ContactorSensorWidget
import app.widget.DimmerItemHolder
import app.widget.DimmerV2Widget
import app.widget.EventScheduleWidget
import app.widget.HeaderWidget
import app.widget.IntercomWidget
import app.widget.MultiStateWidget
import app.widget.RollerShutterComponent
import app.widget.RollerShutterWidget
import app.widget.RollerShutterWidget2
import app.widget.SceneWidget
import app.widget.SceneWidget2
import app.widget.SchedulerWidget
import app.widget.SliderWidget
import app.widget.TextWidget
import app.widget.ThermostatItemHolder
import app.widget.ThermostatV2Widget
import app.widget.ThermostatWidget
import app.widget.ToggleComponent
import app.widget.ValueDoubleWidget
import app.widget.WidgetViewHolder
import com.velretec.mygrenton.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ui.state.InterfaceState
import java.util.ConcurrentModificationException
import java.util.concurrent.ConcurrentHashMap

@SuppressLint("NotifyDataSetChanged")
class WidgetAdapter(
    private val context: Activity,
) : RecyclerView.Adapter<ComponentWidget.ViewHolder>() {
    /**
     * Connection state pushed to every item; it is also copied onto each widget handed to
     * updateItems.
     */
    var interfaceState: InterfaceState = InterfaceState.DISCONNECTED
        set(value) {
            // CONNECTING is ignored entirely, so the field and the items keep the last
            // non-CONNECTING state, for example CONNECTED, until a different state arrives.
            if (value != InterfaceState.CONNECTING) {
                field = value
                for (item in items) {
                    item.connectionState = value
                }
                // Only the refresh is posted to the main thread; the field and the items'
                // connectionState are updated on the caller's thread.
                postOnMainThread { notifyItemRangeChanged(0, items.size) }
            }
        }
    /**
     * Bound to the activity's main looper, so every action passed to postOnMainThread runs on the
     * UI thread, after anything already queued.
     */
    private val mainHandler = Handler(context.mainLooper)
    private val items = mutableListOf<ComponentWidget>()
    /**
     * Assigned as the action of each widget in updateItems; widgets added while it is null get no
     * action from here.
     */
    var listener: ((Throwable) -> Unit)? = null
    private var themeResId: Int? = null
    /**
     * Highest adapter position already scheduled for the entry animation; -1 means none yet.
     */
    private var lastAnimatedPosition = -1
    /**
     * Latest value per widget id and then per property id. A newer update for the same property
     * overwrites the older pair, so only the last value is replayed.
     */
    private val pendingStates = ConcurrentHashMap<Long, ConcurrentHashMap<String, Pair<WidgetContent, String>>>()

    /**
     * Drops the listener, releases every item and forgets all cached states, so a later
     * updateItems replays nothing from before this call.
     */
    fun clear() {
        this.listener = null
        items.forEach { it.release() }
        items.clear()
        pendingStates.clear()
    }

    fun getItem(position: Int) = items[position]

    /**
     * Binding comes before the animation, so the view already shows the item's current data when
     * it slides in.
     */
    override fun onBindViewHolder(holder: ComponentWidget.ViewHolder, position: Int) {
        holder.bind(items[position]) // Delega il binding alla logica specifica
        animateItemEntry(holder.itemView, position)  // applica l'animazione in base al position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ComponentWidget.ViewHolder {
        val inflater = LayoutInflater.from(context)
        // The inflater is cloned with a ContextThemeWrapper so every layout below uses the theme
        // from updateItems; a null themeResId here throws a NullPointerException.
        val layoutInflater = inflater.cloneInContext(
            ContextThemeWrapper(context, themeResId!!)
        )

        // The branches are tested in order, so if two type constants were equal, only the first
        // holder would ever be created for that value.
        return when (viewType) {
            ItemType.viewType -> ItemType.ViewHolder(OnOffWidgetBinding.inflate(layoutInflater, parent, false))

            MultiStateWidget.WIDGET_TYPE -> MultiStateWidget.MultiStateWidgetViewHolder(
                ButtonRowBinding.inflate(layoutInflater, parent, false)
            )

            SceneWidget.getTypeId() -> SceneWidget.SceneViewHolder(WidgetSceneBinding.inflate(layoutInflater, parent, false))

            SceneWidget2.sceneType -> SceneWidget2.SceneViewHolder(WidgetSceneDoubleBinding.inflate(layoutInflater, parent, false))

            HeaderWidget.HEADER_TYPE -> HeaderWidget.HeaderViewHolder(WidgetHeaderTextBinding.inflate(layoutInflater, parent, false))

            ThermostatItemHolder.getViewType() -> ThermostatItemHolder.ViewHolder(WidgetValueBinding.inflate(layoutInflater, parent, false))

            DimmerItemHolder.getViewType() -> DimmerItemHolder.ViewHolder(WidgetValueBinding.inflate(layoutInflater, parent, false))

            ValueDoubleWidget.type -> ValueDoubleWidget.ViewHolder(WidgetDoubleValueBinding.inflate(layoutInflater, parent, false))

            RollerShutterWidget2.getType() -> RollerShutterWidget2.WidgetViewHolder(
                RollerWidgetBinding.inflate(
                    layoutInflater,
                    parent,
                    false
                )
            )

            ThermostatWidget.widgetTypeValue -> ThermostatWidget.ThermostatViewHolder(ThermostatWidgetBinding.inflate(layoutInflater, parent, false))

            ThermostatV2Widget.thermostatOrdinal -> ThermostatV2Widget.ViewHolder(ThermostatWidgetBinding.inflate(layoutInflater, parent, false))

            SchedulerWidget.type -> SchedulerWidget.ViewHolder(ThermostatWidgetBinding.inflate(layoutInflater, parent, false))

            IntercomWidget.intercomType -> IntercomWidget.IntercomViewHolder(IntercomWidgetBinding.inflate(layoutInflater, parent, false))

            EventScheduleWidget.viewType -> EventScheduleWidget.ViewHolder(WidgetEventScheduleBinding.inflate(layoutInflater, parent, false))

            CameraWidget.getSpanSize() -> CameraWidget.ViewHolder(SceneRowBinding.inflate(layoutInflater, parent, false))

            ToggleComponent.componentType -> BistableViewHolder(OnOffDoubleWidgetBinding.inflate(layoutInflater, parent, false))

            ClimateItemHolder.getViewType() -> ClimateItemHolder.ViewHolder(MultiSensorWidgetBinding.inflate(layoutInflater, parent, false))

            BistableWidget.getTypeId() -> BistableWidget.BistableViewHolder(SwitchRowBinding.inflate(layoutInflater, parent, false))

            TextWidget.textTypeId -> TextWidget.TextViewHolder(TextWidgetBinding.inflate(layoutInflater, parent, false))

            RollerShutterComponent.ROLLER_SHUTTER_TYPE -> WidgetViewHolder(RollerShutterWidgetBinding.inflate(layoutInflater, parent, false))

            RollerShutterWidget.rollerShutterTypeId -> BistableWidgetViewHolder(
                WidgetRollerShutterV3Binding.inflate(
                    layoutInflater,
                    parent,
                    false
                )
            )

            AudioRemoteControlWidget.audioTypeId -> AudioRemoteControlWidget.AudioRemoteControlViewHolder(
                WidgetRowBinding.inflate(
                    layoutInflater,
                    parent,
                    false
                )
            )

            SliderWidget.sliderType -> SliderWidget.ViewHolder(SliderWidgetBinding.inflate(layoutInflater, parent, false))

            DimmerV2Widget.widgetType -> DimmerV2Widget.ViewHolder(ButtonRowBinding.inflate(layoutInflater, parent, false))

            ACControllerWidget.TYPE_ID -> ACControllerWidget.ACControllerViewHolder(ThermostatWidgetBinding.inflate(layoutInflater, parent, false))

            ContactorSensorWidget.TYPE_ID -> ContactorSensorWidget.ContactorSensorViewHolder(WidgetContactSensorBinding.inflate(layoutInflater, parent, false))

            ContactSensorDoubleWidget.getWidgetType() -> ContactSensorDoubleWidget.ContactSensorDoubleViewHolder(WidgetDoubleContactSensorBinding.inflate(layoutInflater, parent, false))

            else -> throw IllegalArgumentException("viewType $viewType not supported")
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The item's position property serves as its view type and must equal one of the constants in
     * onCreateViewHolder, or creating the holder throws IllegalArgumentException.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].position
    }

    fun removeItem(id: Long) {
        // Runs on the main thread, so the search and the removal see the list as it is at that
        // moment.
        postOnMainThread {
            // Items are matched by widgetId against the widget id.
            val index = this.items.indexOfFirst { it.widgetId == id }
            // Only the first item with that id is removed; an unknown id changes nothing.
            if (index != -1) {
                items.removeAt(index)
                notifyItemRemoved(index)
            }
        }
    }

    /**
     * Replaces the whole list. The theme is stored first because onCreateViewHolder reads it as
     * soon as the refresh creates holders.
     */
    @Suppress("NotifyDataSetChanged")
    fun updateItems(widgetList: List<ComponentWidget>, themeResId: Int) {
        this.themeResId = themeResId
        widgetList.forEach {
            // The listener and connection state are set on the incoming widgets before they enter
            // the list.
            listener?.let { a -> it.action = a }
            it.connectionState = interfaceState
        }
        items.clear()
        items.addAll(widgetList)
        // Replays the cached states: if widget 5 received property p before this call, the new
        // widget 5 gets handleAction with that content and value before the refresh.
        items.forEach {
            val map = pendingStates[it.widgetId]
            if (map != null) {
                map.values.forEach { (content, value) -> it.handleAction(content, value) }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Each element of stateUpdate.widget is cast to WidgetContent, so any other type throws
     * ClassCastException here.
     */
    fun applyStateUpdate(
        stateUpdate: StateUpdate,
        notify: Boolean,
    ) {
        stateUpdate.widget.forEach { widget ->
            widget as WidgetContent
            widget.widget.id.let {
                // The state is cached on the caller's thread before anything is posted, so an
                // updateItems that runs before the posted action still replays it.
                pendingStates.computeIfAbsent(it) {
                    ConcurrentHashMap()
                }[stateUpdate.propertyId] = Pair(widget, stateUpdate.value)
                // Matching and notifying happen on the main thread; every item with the same
                // widgetId receives the value, not just the first one.
                postOnMainThread {
                    items.filter { it.widgetId == widget.widget.id }.forEach {
                        // handleAction returns whether the item changed; only then is its row
                        // refreshed.
                        if (it.handleAction(widget, stateUpdate.value)) {
                            // The index is looked up on the main thread, so it reflects the list
                            // at that moment.
                            notifyItemChanged(items.indexOf(it))
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the first item with this id is changed, and its isEnabled becomes the favourite flag.
     * No refresh is requested, so the row shows the change only when it is next bound.
     */
    fun updateWidget(widget: FavouriteWidget) {
        Logger.debug(widget.toString())
        try {
            items.firstOrNull { it.widgetId == widget.id }
                ?.let {
                    it.isEnabled = widget.isFavourite
                }
        } catch (e: ConcurrentModificationException) {
            Logger.error(e)
        }
    }

    /**
     * Posted, not run at once, even when called from the main thread.
     */
    private fun postOnMainThread(action: () -> Unit) {
        mainHandler.post(action)
    }

    /**
     * Suspends until the main thread has checked every matching item, so the caller resumes only
     * after the refreshes are requested.
     */
    suspend fun updateWidgets(update: StateUpdateOregano) = withContext(Dispatchers.Main) {
        // Items with a null externalId never match; one update can reach several items whose
        // externalId contains update.id.
        items.filter { it.externalId?.contains(update.id) ?: false }.forEach {
            if (it.updateState(update.features)) {
                // The list is read and notifyItemChanged runs on the main thread, where items are
                // removed or replaced. The index is taken at the moment of the call.
                notifyItemChanged(items.indexOf(it))
            }
        }
    }

    /**
     * Animates each position only the first time it goes past the highest one animated so far.
     * After positions 0 to 5 have slid in, scrolling back to 3 shows no animation, while binding 6
     * does.
     */
    private fun animateItemEntry(view: View, position: Int) {
        if (position > lastAnimatedPosition) {
            // The animation starts after the view is laid out, and the highest position is
            // recorded only then, inside the posted action.
            view.post {
                val slideUp = AnimationUtils.loadAnimation(context, R.anim.add_widget_animation)
                view.startAnimation(slideUp)
                lastAnimatedPosition = position
            }
        }
    }
}
