/*
 * Serves and edits widgets kept in a shared session state, and loads a widget from the object
 * repository when the state's device list lacks it. loadWidgetById should run first, because it
 * captures cachedWidgets and sets hasPendingChanges. Those two fields decide whether updateWidget
 * edits the device list in place or saves to the repository and clears the state. They also decide
 * whether commitChanges puts the captured list back or clears the state.
 */
package widget.theme

import ui2.ObjectRepository

import app.dalnora.SessionState
import app.dalnora.WidgetMapper

import app.model.WidgetContent

import kotlinx.coroutines.rx2.awaitSingleOrNull

class WidgetCustomizationController(
    private val uiRepository: ObjectRepository,
    private val customizationState: SessionState,
    private val widgetsVisibleDataRepository: WidgetMapper,
) {
    // Set when the widget had to be loaded from the repository instead of the customization state
    private var hasPendingChanges = false
    /**
     * Device list captured by loadWidgetById; commitChanges restores it, and updateWidget reads
     * each widget's earlier page from it.
     */
    private var cachedWidgets: List<WidgetContent>? = null

    fun findWidgetById(id: Long): WidgetContent? {
        return customizationState.devices?.find { it.widget.id == id }
    }

    /**
     * A widget already in the state is returned as is. Otherwise it is fetched, the state's device
     * list becomes the list countObjects gives for its page, and later updates go through the
     * repository. The !! throws if the fetch yields null.
     */
    suspend fun loadWidgetById(id: Long): WidgetContent {
        val cachedWidget = customizationState.devices?.find { it.widget.id == id }
        if (cachedWidget != null) {
            // Only the first load captures the list, so later loads keep the starting snapshot.
            if (cachedWidgets == null) {
                cachedWidgets = customizationState.devices
            }
            return cachedWidget
        }

        hasPendingChanges = true
        val widget = uiRepository.observeObjectsAndLeds(listOf(id)).awaitSingleOrNull()?.get(0)!!
        cachedWidgets = uiRepository.countObjects(widget.widget.pageId)
        customizationState.devices = cachedWidgets
        return widget
    }

    fun commitChanges() {
        if (hasPendingChanges) {
            customizationState.devices = null
            customizationState.session = null
        } else {
            customizationState.devices = cachedWidgets
        }
    }

    /**
     * Returns null when the widget is not in the state's device list; otherwise the new labels are
     * applied through the mapper.
     */
    suspend fun updateWidget(widgetId: Long, labels: List<String?>): WidgetContent? {
        val widget = customizationState.devices?.find { it.widget.id == widgetId }
            ?: return null
        var updatedWidget = widgetsVisibleDataRepository.withLabels(widget, labels)

        if (!hasPendingChanges) {
            // Replaces the entry in a copy rather than changing the current list in place, which
            // cachedWidgets may still hold.
            val updated = customizationState.devices?.toMutableList()
            updated?.set(
                updated.indexOfFirst { it.widget.id == widgetId },
                updatedWidget
            )
            customizationState.devices = updated
            return updatedWidget
        }

        // A widget moved to another page gets the next number on that page
        val cachedWidget = cachedWidgets?.find { it.widget.id == widgetId }
        val cachedPageId = cachedWidget?.widget?.pageId
        if (cachedPageId != null && updatedWidget.widget.pageId != cachedPageId) {
            val pageMaxNumber = uiRepository.maxWidgetNumber(updatedWidget.widget.pageId)
            // A page with no widgets gives number 0; a page whose highest number is 3 gives 4.
            updatedWidget = updatedWidget.copy(
                widget = updatedWidget.widget.copy(
                    number = (pageMaxNumber ?: -1) + 1,
                )
            )
        }

        uiRepository.saveObjectRecord(updatedWidget)
        // Matching entries in the notification and thermostat lists take the updated widget but
        // keep their own favourite flag and number.
        customizationState.notifications = customizationState.notifications?.map { notification ->
            if (notification.widget.id == widgetId) {
                updatedWidget.copy(
                    widget = updatedWidget.widget.copy(
                        isFavourite = notification.widget.isFavourite,
                        favouriteNumber = notification.widget.favouriteNumber,
                    )
                )
            } else {
                notification
            }
        }
        customizationState.thermostats = customizationState.thermostats?.map { thermostat ->
            if (thermostat.widget.id == widgetId) {
                updatedWidget.copy(
                    widget = updatedWidget.widget.copy(
                        isFavourite = thermostat.widget.isFavourite,
                        favouriteNumber = thermostat.widget.favouriteNumber,
                    )
                )
            } else {
                thermostat
            }
        }
        // The state is cleared before the event is emitted, so collectors see devices and session
        // as null.
        customizationState.devices = null
        customizationState.session = null
        customizationState.eventChannel.emit(Unit)
        return updatedWidget
    }

    /**
     * Applies transform to the entry with this id in a copy of the list; an unknown id leaves the
     * entries unchanged, and a null list stays null.
     */
    fun transformWidget(id: Long, transform: (WidgetContent) -> WidgetContent) {
        val updated = customizationState.devices?.toMutableList()
        if (updated != null) {
            val index = updated.indexOfFirst { it.widget.id == id }
            if (index >= 0) {
                updated[index] = transform(updated[index])
            }
        }
        customizationState.devices = updated
    }
}
