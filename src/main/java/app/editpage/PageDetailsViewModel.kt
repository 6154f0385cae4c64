/*
 * Backs a screen that shows, renames, saves or deletes one page, chosen by pageId, keeping edits
 * in the shared SessionState instead of writing them to the repository. onCreate snapshots the
 * session, resolves the page from the session, the cached zones or the repository, and fills the
 * state flow with its name, icon and delete flags. Renaming touches only the session copy, and
 * saving merges the session's name and icon into the zones list, then clears the session and
 * navigates back. Deleting drops the page from zones and the selection, while discarding restores
 * the snapshot taken in onCreate.
 */
package app.editpage

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.editor.nav.ContactInfo
import app.model.Page
import app.navigation.Navigator
import app.resources.UnicodeIconManager
import app.dalnora.SessionState
import app.ui2.BaseViewModel
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ui2.ObjectRepository
import kotlinx.coroutines.rx2.awaitSingleOrNull
import kotlinx.coroutines.flow.update

class PageDetailsViewModel @AssistedInject constructor(
    private val uiRepository: ObjectRepository,
    private val fontIconUnicodeResolver: UnicodeIconManager,
    private val customizationState: SessionState,
    private val navigator: Navigator,
    @Assisted private var pageId: Long,
) : BaseViewModel() {

    /**
     * Session as it was before resolveCurrentPage may replace it, so it can be null or a different
     * page; discardChanges puts this value back.
     */
    private var currentPage: Page? = null
    val state = MutableStateFlow(PageDetailsState())

    private fun refreshCurrentPage() {
        currentPage = customizationState.session
    }

    /**
     * Checks three sources in order: the current session, then the cached zones, then the
     * repository. Whichever page is found becomes the session, so later rename and save calls act
     * on it. A null fetch leaves the session null.
     */
    private suspend fun resolveCurrentPage(): Page? {
        val session = customizationState.session
        if (session?.id == pageId) {
            return customizationState.session
        }
        customizationState.zones?.firstOrNull { it.id == pageId }?.let {
            customizationState.session = it
            return customizationState.session
        }
        customizationState.session = uiRepository.fetchCluster(pageId)
        return customizationState.session
    }

    /**
     * Returns true when at most one unselected page is left. If zones are not cached, pages are
     * loaded from the repository, and an empty result counts as zero, which also returns true.
     */
    private suspend fun isOnlyPageRemaining(interfaceId: Long): Boolean {
        val pages = customizationState.zones
            ?: uiRepository.observeCluObjects(interfaceId).awaitSingleOrNull().orEmpty()
        // Pages already selected are not counted
        val selectedIds = customizationState.selectedIds
        // For example, three pages with two of them in selectedIds give a count of 1, so the
        // delete section stays hidden.
        val pageCount = pages.count { it.id !in selectedIds }
        return pageCount <= 1
    }

    fun navigateToPage() {
        viewModelScope.launch {
            navigator.navigate(ContactInfo.editPage(pageId))
        }
    }

    fun renamePage(pageName: String) {
        customizationState.apply {
            session = session?.copy(name = pageName)
        }
        state.update { it.copy(pageName = pageName) }
    }

    fun savePage() {
        // Set synchronously, before the coroutine starts.
        customizationState.isConnected = true
        viewModelScope.launch(context = Dispatchers.IO) {
            customizationState.session?.let {
                // Zones are loaded only when not cached yet, so the merge below has a list to
                // update. With no session, nothing is merged, but the session is still cleared and
                // navigation still happens.
                if (customizationState.zones == null) {
                    customizationState.zones =
                        uiRepository.observeCluObjects(it.interfaceId).awaitSingleOrNull().orEmpty()
                }
                customizationState.zones?.let { zones ->
                    customizationState.zones = zones.map { page ->
                        if (page.id == it.id) {
                            // Only the name and icon come from the session, and the name is
                            // trimmed, so " Kitchen " is stored as "Kitchen". All other fields of
                            // the zone entry are kept.
                            page.copy(
                                name = it.name?.trim(),
                                icon = it.icon
                            )
                        } else {
                            page
                        }
                    }
                }
            }

            customizationState.session = null
            navigator.navigateBack()
        }
    }

    fun showDeleteConfirmation() {
        state.update { it.copy(showDeleteConfirmation = true) }
    }

    fun deletePage() {
        viewModelScope.launch(context = Dispatchers.IO) {
            if (customizationState.zones == null) {
                customizationState.session?.let {
                    customizationState.zones =
                        uiRepository.observeCluObjects(it.interfaceId).awaitSingleOrNull().orEmpty()
                }
            }

            // If zones are still null because there was no session to load them from, the filter
            // keeps them null.
            customizationState.removeId(pageId)
            customizationState.zones = customizationState.zones?.filter { it.id != pageId }
            customizationState.session = null
            customizationState.devices = null
            customizationState.isConnected = true
            navigator.navigateBack()
        }
    }

    fun discardChanges() {
        viewModelScope.launch {
            customizationState.session = currentPage
            navigator.navigateBack()
        }
    }

    /**
     * Hides the dialog and then deletes, whereas resetDeleteState only hides it.
     */
    fun dismissDeleteConfirmation() {
        state.update { it.copy(showDeleteConfirmation = false) }
        deletePage()
    }

    fun resetDeleteState() {
        state.update { it.copy(showDeleteConfirmation = false) }
    }

    override fun onCreate(owner: LifecycleOwner) {
        viewModelScope.launch(context = Dispatchers.IO) {
            refreshCurrentPage()

            // A null page ends the coroutine without touching state, so the screen keeps its
            // default values.
            val page = resolveCurrentPage() ?: return@launch
            val devices = customizationState.devices
                ?: uiRepository.observeObjectAndLeds(pageId).awaitSingleOrNull()
            // Removal is only allowed while no widget points at this page
            val isRemoveEnabled = devices?.none { it.widget.id == pageId } ?: true
            val onlyPage = isOnlyPageRemaining(page.interfaceId)

            state.update {
                it.copy(
                    page = page,
                    pageName = page.name.orEmpty(),
                    pageIconName = page.icon,
                    pageIconUnicode = fontIconUnicodeResolver.getIcon(page.icon),
                    isDeleteSectionVisible = page.definedByUser &&
                            !page.isStatisticsPage && !onlyPage,
                    isDeleteEnabled = isRemoveEnabled,
                )
            }
        }
    }

    @dagger.assisted.AssistedFactory
    interface AssistedFactory {
        fun create(pageId: Long): PageDetailsViewModel
    }

    companion object {
        fun provideFactory(
            assistedFactory: AssistedFactory,
            pageId: Long,
        ): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                // Ignores modelClass and returns the view model built for the pageId given to
                // provideFactory.
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return assistedFactory.create(pageId) as T
                }
            }
    }

    data class PageDetailsState(
        val page: Page? = null,
        val pageName: String = "",
        val pageIconName: String? = null,
        val pageIconUnicode: String? = null,
        val isDeleteSectionVisible: Boolean = false,
        val isDeleteEnabled: Boolean = false,
        val showDeleteConfirmation: Boolean = false,
    )
}
