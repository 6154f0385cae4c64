/*
 * Drives the header-editing screen for a single widget and exposes its UI values through the State
 * flow. onCreate loads the header text, page name, visibility and the delete permission, while
 * onResume refreshes only the page name. Text and visibility edits update State first and then
 * reshape the edited widget through WidgetCustomizationController.transformWidget. Saving and
 * committing both pop the back stack when done. Deletion goes through the showDeleteConfirmation
 * flag, then removes the object, prunes the session's devices and emits an event. Instances are
 * built with an AssistedFactory bound to the widget id.
 */
package app.customization.header

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.editor.nav.WidgetNavigation
import app.dalnora.SessionState
import app.dalnora.WidgetMapper
import app.model.WidgetContent
import app.navigation.Navigator
import app.ui2.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ui2.ObjectRepository
import widget.theme.WidgetCustomizationController

class EditHeaderViewModel(
    private val uiRepository: ObjectRepository,
    private val customizationState: SessionState,
    private val widgetsVisibleDataRepository: WidgetMapper,
    private val widgetEditRepository: WidgetCustomizationController,
    private val navigator: Navigator,
    private val widgetId: Long
) : BaseViewModel() {

    companion object {
        fun createFactory(
            assistedFactory: AssistedFactory,
            widgetId: Long
        ): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                /**
                 * Ignores modelClass and returns the assisted-factory instance cast to T, so the
                 * factory only suits requests for EditHeaderViewModel.
                 */
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    assistedFactory.createViewModel(widgetId) as T
            }
        }
    }


    /**
     * canDelete comes from the widget's definedByUser flag. showDeleteConfirmation is set by
     * enableDelete and cleared by hideCustomization and removeWidgetFromPages.
     */
    data class State(
        val headerText: String = "",
        val pageName: String = "",
        val displayOnPage : Boolean = true,
        val showDeleteConfirmation : Boolean = false,
        val canDelete: Boolean = false
    )

    interface AssistedFactory {
        fun createViewModel(widgetId: Long): EditHeaderViewModel
    }


    val state = MutableStateFlow(State())

    override fun onResume(owner: LifecycleOwner) {

        viewModelScope.launch(Dispatchers.Main) {
            // findWidgetById may return null, and in that case State is left unchanged. onCreate
            // uses loadWidgetById, which yields a non-null widget.
            val widgetContent = widgetEditRepository.findWidgetById(widgetId)  ?: return@launch
            val page = uiRepository.fetchCluster(widgetContent.widget.pageId)
            val pageName = page?.name ?: ""
            state.emit(
                state.value.copy(
                    pageName = pageName

                )
            )
        }
    }

    override fun onCreate(owner: LifecycleOwner) {

        viewModelScope.launch(Dispatchers.Main) {
            val widgetContent = widgetEditRepository.loadWidgetById(widgetId)
            // Takes the first entry from an empty exclusion list. Indexing [0] throws if the
            // result is empty, and orEmpty turns a null entry into "".
            val headerText = widgetsVisibleDataRepository.getIdsExcluding(widgetContent, emptyList())[0].orEmpty()
            val page = uiRepository.fetchCluster(widgetContent.widget.pageId)
            val pageName = page?.name ?: ""
            state.emit(
                state.value.copy(
                    headerText = headerText,
                    pageName = pageName,
                    displayOnPage = widgetContent.widget.isVisible,
                    canDelete = widgetContent.widget.definedByUser,
                )
            )
        }
    }


    fun saveVisibleWidgets() {
        viewModelScope.launch(Dispatchers.Main) {
            // Persists only the current header text, passed as a one-element list, before leaving
            // the screen.
            widgetEditRepository.updateWidget(widgetId, listOf(state.value.headerText))
            navigator.popBackStack()
        }
    }

    fun clearPagesCache() {
        viewModelScope.launch {
            widgetEditRepository.commitChanges()
            navigator.popBackStack()
        }
    }


    fun removeWidgetFromPages() {

        // The confirmation flag is cleared synchronously, so the dialog closes before the
        // asynchronous delete runs.
        state.update { it.copy(showDeleteConfirmation = false) }

        viewModelScope.launch(Dispatchers.Main) {
            uiRepository.deleteObjectById(widgetId)
            customizationState.apply {
                // A null device list stays null. Otherwise, every entry whose widget id matches is
                // dropped, and the emitted Unit notifies the channel's collectors.
                devices = devices?.filter { it.widget.id != widgetId }
                eventChannel.emit(Unit)
            }
            navigator.popBackStack()
        }
    }

    fun hideCustomization() {
        state.update { it.copy(showDeleteConfirmation = false) }
    }


    fun setDisplayOnPage(displayOnPage: Boolean) {
        viewModelScope.launch(Dispatchers.Main) {

            // State is emitted before transformWidget, so the toggle appears in the UI before the
            // edited widget changes.
            state.emit(
                state.value.copy(
                    displayOnPage = displayOnPage
                )
            )

            widgetEditRepository.transformWidget(widgetId) {
                it.copy(
                    widget = it.widget.copy(
                        isVisible = displayOnPage
                    )
                )
            }
        }
    }


    fun setHeaderText(text: String) {
        // Retry until the state update is applied, then mirror the text into the edited widget
        while(true) {
            val localState = state.value
            // compareAndSet fails only if State changed between the read and the write.
            // transformWidget therefore runs exactly once, after the swap succeeds.
            if (state.compareAndSet(localState, localState.copy(headerText = text))) {
                widgetEditRepository.transformWidget(widgetId) {
                    it.withHeaderText(text)
                }
                break
            }
        }
    }



    /**
     * Navigates to the widget's destination instead of popping the back stack.
     */
    fun navigateBack(){
        viewModelScope.launch {
            navigator.navigate(
                WidgetNavigation.destination(
                    widgetId = widgetId
                )
            )
        }
    }

    fun enableDelete(){
        state.update {
            it.copy(
                showDeleteConfirmation = true
            )
        }
    }


    /**
     * The header text is stored in the widget's label field.
     */
    private fun WidgetContent.withHeaderText(newText: String): WidgetContent {
        return copy(
            widget = widget.copy(label = newText)
        )
    }
}
