/*
 * Builds the list of pages that a widget can be moved to, and applies the user's choice. On start
 * it finds the session device whose widget id equals pageId, loads that widget's current page
 * through fetchCluster, and lists every non-statistics page of the same interface, marking the
 * current one as selected. When checkIpCluFixed is true, each page gets a widget count, and pages
 * holding 30 or more widgets are disabled unless they are selected. selectPage moves the selection
 * in uiState, rewrites the widget's pageId in the session's device list and then navigates back.
 */
package app.solvotor

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.dalnora.SessionState
import app.navigation.Navigator
import app.resources.UnicodeIconManager
import app.ui2.BaseViewModel
import app.ui2.GridItem
import app.ui2.UiText
import com.velretec.mygrenton.R
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ui2.ObjectRepository
import kotlinx.coroutines.rx2.awaitSingleOrNull

class SolvoTorViewModel @AssistedInject constructor(
    private val uiRepository: ObjectRepository,
    private val fontIconUnicodeResolver: UnicodeIconManager,
    private val customizationState: SessionState,
    private val navigator: Navigator,
    @Assisted private var pageId: Long,
) : BaseViewModel() {

    companion object {
        fun provideFactory(
            assistedFactory: Factory,
            widgetId: Long,
        ): ViewModelProvider.Factory {
            // modelClass is ignored, so this factory always builds a SolvoTorViewModel for the
            // given widgetId.
            return object : ViewModelProvider.Factory {
                /**
                 * The cast is unchecked because create ignores modelClass and always returns a
                 * SolvoTorViewModel.
                 */
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    assistedFactory.create(widgetId) as T
            }
        }
    }

    @AssistedFactory
    interface Factory {
        fun create(pageId: Long): SolvoTorViewModel
    }

    /**
     * Holds an empty page list until onStart has loaded the pages.
     */
    val uiState = MutableStateFlow(State())

    override fun onStart(owner: LifecycleOwner) {
        viewModelScope.launch(Dispatchers.Default) {
            // If the session has no devices or none of them matches pageId, the coroutine stops
            // and pages stay empty.
            val widget =
                customizationState.devices?.firstOrNull { it.widget.id == pageId } ?: return@launch
            val page =
                uiRepository.fetchCluster(widget.widget.pageId) ?: return@launch
            // This flag decides whether widget counts are computed at all and whether the
            // 30-widget limit applies.
            val hasThingsConnected = uiRepository.checkIpCluFixed(page.interfaceId)
            val customizationProjectId = customizationState.session?.id
            // Only the first emission is awaited; if there is none, the result is null and the
            // list becomes empty.
            val items = uiRepository
                .observeCluObjects(page.interfaceId)
                .awaitSingleOrNull()
                ?.let { pages ->
                    pages
                        .filter { !it.isStatisticsPage }
                        .map { pageItem ->
                            val pageViewId = pageItem.id
                            val isSelected = pageViewId == page.id
                            val widgetCount =
                                if (hasThingsConnected) countWidgets(pageViewId, customizationProjectId) else null
                            PageItem(
                                id = pageViewId,
                                name = pageItem.name!!,
                                fontIconUnicode = fontIconUnicodeResolver.getIcon(pageItem.icon),
                                isSelected = isSelected,
                                isEnabled = !hasThingsConnected || isSelected || (widgetCount != null && widgetCount < 30),
                                widgetCountLabel = widgetCount?.let {
                                    // The label is formatted with the count and the limit, for
                                    // example 12 and 30.
                                    UiText.UiTextResource(
                                        R.string.page_picker_label_widget_count,
                                        listOf(widgetCount, 30)
                                    )
                                },
                            )
                        }
                }
                ?: emptyList()
            uiState.update { it.copy(pages = items) }
        }
    }

    // For the page being customized only the in-memory widgets are counted.
    private suspend fun countWidgets(pageViewId: Long, customizationProjectId: Long?): Int {
        val devices = customizationState.devices
        // Without a device list or a session id, only the repository count is used.
        if (devices == null || customizationProjectId == null) {
            return uiRepository.deleteObjectAndLeds(pageViewId)
        }
        return if (pageViewId == customizationProjectId) {
            devices.count { it.widget.pageId == pageViewId }
        } else {
            val fromRepositoryCount = uiRepository.deleteObjectAndLeds(pageViewId)
            val fromCustomizationCount = devices.count { it.widget.pageId == pageViewId }
            // For example, 10 widgets from the repository plus 2 session devices pointing at this
            // page gives 12.
            fromCustomizationCount + fromRepositoryCount
        }
    }

    fun navigateBack() {
        viewModelScope.launch {
            navigator.back()
        }
    }

    fun selectPage(pageItem: PageItem) {
        // Disabled pages are ignored here, so the limit also holds if the UI forwards a tap on one
        // of them.
        if (!pageItem.isEnabled) {
            return
        }
        viewModelScope.launch(Dispatchers.Default) {
            val items = uiState.value.pages.map {
                it.copy(isSelected = it.id == pageItem.id)
            }
            uiState.update { it.copy(pages = items) }
            // The device list is copied and reassigned rather than changed in place; a null list
            // stays null, and if no widget matches pageId the copy is left unchanged.
            customizationState.devices = customizationState.devices
                ?.toMutableList()
                ?.apply {
                    val indexToUpdate = indexOfFirst { it.widget.id == pageId }
                    if (indexToUpdate != -1) {
                        val oldWidget = this[indexToUpdate]
                        this[indexToUpdate] = this[indexToUpdate].copy(
                            widget = oldWidget.widget.copy(pageId = pageItem.id)
                        )
                    }
                }
            // Navigation back happens only after both uiState and the session have been updated.
            navigator.back()
        }
    }

    data class State(
        val pages: List<PageItem> = emptyList(),
    )

    data class PageItem(
        override val id: Long,
        val name: String,
        val fontIconUnicode: String,
        val isSelected: Boolean,
        val isEnabled: Boolean,
        val widgetCountLabel: UiText?,
    ) : GridItem
}
