/*
 * Collects a header's text and visibility in a state flow, then creates a header widget for one
 * page when addHeader runs. addHeader stores the widget through the repository and adds the stored
 * copy to the customization session's device list. It then signals the session's event channel and
 * navigates back. The page id arrives through assisted injection, and provideFactory wraps the
 * assisted factory so the lifecycle ViewModel provider can build the view model. addHeader reads
 * the state only when it runs, so setHeaderText and setDisplayOnPage must be called before it.
 */
package app.customization.header

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.dalnora.SessionState
import app.model.Component
import app.model.Widget
import app.model.WidgetContent
import app.navigation.Navigator
import app.ui2.BaseViewModel
import app.widget4.WidgetType
import app.widget4.WidgetType2
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import ui2.ObjectRepository

class AddHeaderViewModel @AssistedInject constructor(
    private val uiRepository: ObjectRepository,
    private val customizationState: SessionState,
    private val navigator: Navigator,
    @Assisted private val interfaceId: Long
) : BaseViewModel() {

    /**
     * Written only through the two setters below, each copying the current State. addHeader reads
     * its value once, when it builds the widget.
     */
    val state: MutableStateFlow<State> = MutableStateFlow(State())

    fun addHeader() {
        viewModelScope.launch(Dispatchers.Main) {
            // widgets of this page: taken from the customization session if loaded, otherwise from the repository
            val objects =
                customizationState.devices?.filter { it.widget.pageId == interfaceId }
                    ?: run {
                        uiRepository.countObjects(interfaceId)
                    }

            val cluStatus = uiRepository.fetchCluster(interfaceId)
            // The page limit applies only when a cluster is found for the page and isIpClu is true
            // for it. A page with 30 or more widgets then closes the view without inserting
            // anything.
            if (cluStatus != null && uiRepository.isIpClu(cluStatus.interfaceId) && objects.size >= 30) {
                // object limit of the page reached - leave view
                navigator.navigateBack()
                return@launch
            }

            // The new number is one past the highest existing number, so gaps are not refilled:
            // numbers 0, 3 and 7 give 8, and an empty page gives 0.
            val lastWidgetId = objects.maxOfOrNull { it.widget.number }
            val expectedId = lastWidgetId?.plus(1) ?: 0

            // The widget id and the component's widgetId start at 0. They are replaced below with
            // the id returned by insertObject.
            val widget = Widget(
                id = 0,
                pageId = interfaceId,
                number = expectedId,
                type = WidgetType2.HEADER,
                background = null,
                label = state.value.headerText,
                isVisible = state.value.displayOnPage,
                definedByUser = true
            )
            val component = Component(
                id = 0,
                rowId = 0,
                type = WidgetType.HEADER,
                label = state.value.headerText,
                widgetId = 0,
                state = null,
                image = null,
                onIndication = null,
                offIndication = null,
                range = null
            )

            val widgetContentDevice = WidgetContent(widget = widget).apply {
                components = listOf(component)
            }

            // The returned id is copied into the widget and into the component's widgetId, so the
            // session list holds the stored ids rather than 0.
            val newId = uiRepository.insertObject(widgetContentDevice)
            val newWidget = widget.copy(id = newId)
            val newComponent = component.copy(widgetId = newId)
            val newWidgetContentDevice = widgetContentDevice.copy(
                widget = newWidget,
                components = listOf(newComponent)
            )

            // With no session list yet, the header starts a new list holding the page's stored widgets and itself.
            customizationState.devices = customizationState.devices?.plus(newWidgetContentDevice)
                ?: run {
                    objects.plus(newWidgetContentDevice)
                }

            // Emitted after the device list is replaced, so any listener that reads the list sees
            // the new header.
            customizationState.eventChannel.tryEmit(Unit)
            navigator.navigateBack()
        }
    }

    fun goBack() {
        viewModelScope.launch {
            navigator.navigateBack()
        }
    }

    fun setDisplayOnPage(displayOnPage: Boolean) {
        state.update {
            it.copy(displayOnPage = displayOnPage)
        }
    }

    fun setHeaderText(text: String) {
        state.update {
            it.copy(headerText = text)
        }
    }

    /**
     * Defaults: empty header text, shown on the page.
     */
    data class State(
        val headerText: String = "",
        val displayOnPage: Boolean = true
    )

    @dagger.assisted.AssistedFactory
    interface AssistedFactory {
        fun create(interfaceId: Long): AddHeaderViewModel
    }

    @Suppress("UNCHECKED_CAST")
    companion object {
        /**
         * Ignores modelClass and always builds an AddHeaderViewModel for the captured interfaceId.
         * The unchecked cast is what the companion's suppression covers.
         */
        fun provideFactory(
            assistedFactory: AssistedFactory,
            interfaceId: Long,
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return assistedFactory.create(interfaceId) as T
            }
        }
    }
}
