package app.customization2

import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavDestination
import app.dalnora.SessionState as BridgeState
import app.editor.nav.HomeRoute
import app.model.WidgetContent as ObjectModel
import app.navigation.NavigationDestination
import app.navigation.Navigator
import app.navigation2.PagerAction
import app.ui2.BaseViewModel
import app.widget.sync.WidgetSync
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber
import snackbar.SnackbarRequest
import ui2.ObjectRepository

class CustomizationViewModel(
    private val customizationState: BridgeState,
    private val uiRepository: ObjectRepository,
    private val favouritesRepository: WidgetSync,
    private val navigator: Navigator
) : BaseViewModel() {

    data class UiState(

        val title: String? = null,
        val subtitle: String? = null,
        val showTopBar: Boolean = true,
        val showShadowBelowTopBar: Boolean = true,
        val backgroundColor: Color? = null,

        val navigationBtn: PagerAction? = null,
        val actionBtn: PagerAction? = null,

        val snackbarText: String? = null,
        val snackbarRequest: SnackbarRequest? = null,

        val showBottomSheetInitScreen: NavigationDestination? = null,

        val isLoading: Boolean = false,
    )

    private val uiStateFlow = MutableStateFlow(UiState())
    val uiState = uiStateFlow

    private var currentPage: NavDestination? = null

    private var syncEnabled = true
        @JvmName("assignSyncEnabled") private set(value) {
            field = value
        }

    fun isSyncEnabled(): Boolean {
        return syncEnabled
    }

    /**
     * Computes new position assignments for each ObjectModel.
     * Groups items by pageId and assigns incremental positions per page.
     *
     * @return Map of (ObjectId -> assigned index)
     */
    private suspend fun computeItemPositions(list: List<ObjectModel>, currentId: Long?): Map<Long, Int> {
        // Filter out items on the current session's page, if one is given
        val filteredList = list.filter { currentId == null || it.widget.pageId != currentId }

        // Group items by their pageId
        val groupedByPage = filteredList.groupBy { it.widget.pageId }

        // Assign index per page based on last stored position
        return buildMap {
            // Items keep their input order within each page.
            groupedByPage.forEach { (pageId, items) ->
                // Fetch the objects already stored on the given page
                val lastIndex = uiRepository.countObjects(pageId)
                // The next free slot is one past the highest number already stored on that page,
                // or 0 for an empty page. Stored numbers 0, 2 and 5 give a start of 6, so three
                // new items become 6, 7 and 8.
                val startingIndex = (lastIndex.maxOfOrNull { it.widget.number } ?: -1) + 1

                // Assign sequential indexes starting from the last known position
                items.forEachIndexed { index, item ->
                    put(item.widget.id, index + startingIndex)
                }
            }
        }
    }

    /**
     * Syncs the favourite widgets.
     */
    private suspend fun syncFavourites() {
        favouritesRepository.removeStaleWidgets()
    }

    /**
     * Persist current editable page.
     */
    private suspend fun saveCurrentPage() {
        // Does nothing when there is no session.
        customizationState.session?.let { uiRepository.saveObjectSlot(it) }
    }

    /**
     * Cleanup deferred page deletions, then signals the result.
     */
    private suspend fun deleteDeferredPages() {
        // An empty selection returns early, so nothing is emitted on resultChannel.
        val toDelete = customizationState.selectedIds
        if (toDelete.isEmpty()) {
            return
        }
        for (id in toDelete) {
            // Each removal is tried on its own, so one failing id is logged and the rest still
            // run.
            try {
                uiRepository.deletePage(id)
            } catch (e: Exception) {
                Timber.e(e, "Failed to delete deferred page %d", id)
            }
        }
        // Emitted once after the loop, even when some removals failed.
        customizationState.resultChannel.emit(Unit)
    }

    /**
     * Full sync path: saves the current page, reorders items and deletes deferred pages.
     */
    private suspend fun performFullSync() {
        // The outer finally resets the state and pops the back stack on every exit path. This
        // includes any exception the inner catch logs.
        try {
            try {
                // When disconnected, only the deferred page deletions run.
                if (customizationState.isConnected) {
                    saveCurrentPage()

                    reorderItems()

                    // Emitted only after the save and reorder finish without throwing.
                    customizationState.eventChannel.emit(Unit)
                }

                deleteDeferredPages()
            } catch (e: Exception) {
                Timber.e(e)
            }
        } finally {
            customizationState.reset()
            navigator.popBackStack()
        }
    }

    /**
     * Quick sync path: syncs favourites and deletes deferred pages.
     */
    private suspend fun performQuickSync() {
        try {
            try {
                if (customizationState.isConnected) {
                    syncFavourites()
                    customizationState.eventChannel.emit(Unit)
                }
                deleteDeferredPages()
            } catch (e: Exception) {
                Timber.e(e)
            }
        } finally {
            customizationState.reset()
            navigator.popBackStack()
        }
    }

    /**
     * Reorders items accross pages (excluding the current session's page).
     */
    suspend fun reorderItems() {
        // With no session, no page is excluded and every item gets a position.
        val currentId = customizationState.session?.id

        // Items of the current customization (empty if none)
        val devices = customizationState.devices ?: emptyList()

        // Compute new positions for remaining items
        val positions = computeItemPositions(devices, currentId)

        for (model in devices) {
            // Determine the new index for the item (saved unchanged if not found)
            val newNumber = positions[model.widget.id]
            // Items on the current session's page are filtered out of positions, so they always
            // take this branch.
            if (newNumber == null) {
                uiRepository.saveObjectRecord(model)
                continue
            }

            // Create a modified copy with the updated position
            val updatedModel = model.copy(
                widget = model.widget.copy(number = newNumber)
            )

            // Save the updated model (insert or replace)
            uiRepository.saveObjectRecord(updatedModel)
        }
    }

    fun setSyncEnabled(enable: Boolean) {
        syncEnabled = enable
    }

    /**
     * Dispatches to the sync routine for the current page, or navigates on.
     */
    fun initialize() {
        viewModelScope.launch(Dispatchers.Main) {
            // A null page matches neither sync route and falls through to the sync-enabled check.
            if (currentPage?.route == NavigationDestination.FullSyncPage.route) {
                performFullSync()
            } else if (currentPage?.route == NavigationDestination.QuickSyncPage.route) {
                performQuickSync()
            } else if (isSyncEnabled()) {
                navigator.navigateTo(NavigationDestination.SyncSettings)
            } else {
                navigator.popBackStack()
            }
        }
    }

    /**
     * Resets the customization state unless a sync page is open, and hides the bottom sheet.
     */
    fun reset() {
        // Skipped while a sync page is open, because performFullSync and performQuickSync reset
        // the state in their own finally blocks.
        if (currentPage?.route != NavigationDestination.FullSyncPage.route && currentPage?.route != NavigationDestination.QuickSyncPage.route) {
            customizationState.reset()
        }

        uiStateFlow.update {
            it.copy(
                showBottomSheetInitScreen = null
            )
        }
    }

    fun setPage(page: NavDestination?) {
        viewModelScope.launch {
            // Sync is on only for the SyncOn and SyncOff pages. A null page turns it off.
            val isSyncOn = page?.route == NavigationDestination.SyncOnPage.route ||
                    page?.route == NavigationDestination.SyncOffPage.route
            setSyncEnabled(isSyncOn)

            // Assigned inside the launched coroutine, so an initialize or reset called right after
            // setPage may still see the previous page.
            currentPage = page
        }
    }

    fun refresh() {
        viewModelScope.launch {
            // The bottom sheet is shown only while sync is enabled. Otherwise the screen is
            // popped.
            if (isSyncEnabled()) {
                uiStateFlow.update {
                    it.copy(
                        showBottomSheetInitScreen = HomeRoute
                    )
                }
            } else {
                navigator.popBackStack()
            }
        }
    }
}
