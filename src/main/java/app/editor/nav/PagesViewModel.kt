/*
 * Backs a page list screen for the current interface by loading the interface header and its pages
 * into one [state] flow, kept in step with the selected position. onStart reads the current
 * interface id, loads the header, then rebuilds the page list on every position emission. In edit
 * mode, moves and visibility toggles go into SessionState.zones, which is copied from the
 * repository on the first change under zonesMutex, while page ids queued for removal stay in
 * selectedIds. refreshInterface writes those pending edits, the edited interface and the removals,
 * then resets the session and reloads. The navigation methods only pass routes to the navigator.
 */
package app.editor.nav

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import app.dalnora.PageState
import app.dalnora.SessionState
import app.model.Page as ModelPage
import app.model.UserInterface
import app.navigation.Navigator
import app.prefs.PreferenceStore
import app.resources.ResourcesRepository
import app.resources.UnicodeIconManager
import app.ui2.BaseViewModel
import logging.Logger
import app.widget.sync.WidgetSync
import com.velretec.mygrenton.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitSingleOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import ui2.ObjectRepository

class PagesViewModel(
    private val sharedPrefsRepository: PreferenceStore,
    private val uiRepository: ObjectRepository,
    private val favouritesRepository: WidgetSync,
    private val fontIconUnicodeResolver: UnicodeIconManager,
    private val resourcesRepository: ResourcesRepository,
    private val navigator: Navigator,
    private val pageState: PageState,
    private val customizationState: SessionState,
) : BaseViewModel() {
    /**
     * Single source of UI data; every change goes through update so concurrent coroutines on IO do
     * not overwrite each other's copy.
     */
    val state = MutableStateFlow(State())
    /**
     * Kept so a repeated onStart can cancel the previous collector, leaving at most one job
     * collecting positions.
     */
    private var positionJob: Job? = null
    /**
     * Guards the read-modify-write of customizationState.zones in movePage and switchInterface, so
     * two quick edits cannot both copy the repository list or lose each other's change.
     */
    private val zonesMutex = Mutex()

    override fun onStart(owner: LifecycleOwner) {
        positionJob?.cancel()
        positionJob = viewModelScope.launch(Dispatchers.IO) {
            val interfaceId = sharedPrefsRepository.observeCurrentInterfaceId().await()
            // The header is loaded once per onStart, while the pages below are reloaded on each
            // position.
            val interfaceData = loadInterface(interfaceId)
            state.update { previousState -> previousState.copy(interfaceData = interfaceData) }
            // This collect does not return: every new position reloads the pages until
            // the next onStart cancels this job or viewModelScope is cancelled.
            pageState.position.collect { index ->
                val pages = loadPagesForInterface(index, interfaceId)
                state.update { it.copy(pages = pages) }
            }
        }
    }

    private suspend fun loadInterface(id: Long): Interface? {
        // A missing interface object yields null, so the header stays empty and the route methods
        // that read interfaceData do nothing.
        val interfaceData = uiRepository.observeObject(id).awaitSingleOrNull() ?: return null
        // An edited but unsaved interface in the session wins over the stored one, but only when
        // its id matches, so edits to another interface never leak in.
        val cachedInterface = customizationState.home?.takeIf { it.id == interfaceData.id }
        val processedInterface = cachedInterface ?: interfaceData

        val iconResId = fontIconUnicodeResolver.getIcon(processedInterface.interfaceAppearance.icon)

        val interfaceStateLabel = resourcesRepository.getString(
            R.string.interface_pager_bottom_sheet_label_interface_active,
        )

        val colorResId =
            resourcesRepository.getColorResId(
                processedInterface.interfaceAppearance.theme.resId,
            )

        return Interface(
            label = processedInterface.name,
            icon = iconResId,
            colorResId = colorResId,
            interfaceState = interfaceStateLabel,
            id = processedInterface.id,
        )
    }

    private suspend fun loadPagesForInterface(
        activeIndex: Int,
        interfaceId: Long,
    ): List<Page> =
        withContext(Dispatchers.IO) {
            // Read once per call, so a setEditMode that lands mid-load takes effect on the next
            // reload.
            val isEditModeEnabled = state.value.isEditMode
            val isFavouritesEnabled =
                if (isEditModeEnabled) {
                    false
                } else {
                    // The returned flag decides whether a favourites page is shown first. It is
                    // skipped in edit mode, where the favourites page is never listed.
                    favouritesRepository.loadWidgets(interfaceId)
                }

            // With the favourites page at position 0, real pages are shifted by one, so loadPages
            // subtracts this offset when marking the active page.
            val loadedPages = loadPages(interfaceId, if (isFavouritesEnabled) 1 else 0, activeIndex)

            if (isEditModeEnabled) {
                // In edit mode the checkbox rules are applied here, because togglePageFavourite
                // changes them only through setPageChecked.
                return@withContext loadedPages.normalizeChecked()
            }

            return@withContext buildList<Page> {
                if (isFavouritesEnabled) {
                    add(createFavouritesPage(activeIndex, true))
                }
                addAll(loadedPages)
            }
        }

    /**
     * Loads the page list for an interface, applying any pending edits from [SessionState.zones].
     */
    private suspend fun loadPages(
        interfaceId: Long,
        positionOffset: Int,
        activeIndex: Int,
    ): List<Page> {
        // An empty or missing result becomes an empty list rather than null.
        val interfacePages = uiRepository.observeCluObjects(interfaceId).awaitSingleOrNull().orEmpty()
        val deletedPageIds = customizationState.selectedIds
        // Pages queued for removal in selectedIds are hidden before saving, so the list already
        // looks as it will after refreshInterface.
        var pages = interfacePages.filterNot { it.id in deletedPageIds }

        customizationState.zones?.let { pendingChanges ->
            val pendingIds = pendingChanges.map { it.id }.toSet()
            // Pending pages come first in their edited order, followed by the stored pages they do
            // not replace. For example, zones [C, A] over stored [A, B, C] gives [C, A, B].
            pages = pendingChanges + pages.filter { it.id !in pendingIds }
        }

        if (!state.value.isEditMode) {
            // Outside edit mode hidden pages are dropped; in edit mode they stay so they can be
            // checked again.
            pages = pages.filter { it.isVisible }
        }

        return pages.mapIndexed { index, page ->
            val savedState = customizationState.zones?.find { it.id == page.id }

            Page(
                id = page.id,
                label = savedState?.name ?: page.name.orEmpty(),
                icon = fontIconUnicodeResolver.getIcon(savedState?.icon ?: page.icon),
                isActive = index == activeIndex - positionOffset,
                isChecked = savedState?.isVisible ?: page.isVisible,
            )
        }
    }

    private suspend fun loadPagesIfMissing(interfaceId: Long) {
        if (customizationState.zones == null) {
            // Copies the stored pages into the session only once per edit, so later moves and
            // toggles work on one shared list until it is saved or cleared.
            customizationState.zones = uiRepository.observeCluObjects(interfaceId).awaitSingleOrNull().orEmpty()
        }
    }

    private suspend fun refreshState(interfaceId: Long) {
        // Uses the current position value rather than waiting for a new emission.
        val pages = loadPagesForInterface(pageState.position.value, interfaceId)
        state.update { it.copy(pages = pages) }
    }

    /**
     * Rebuilds the order of pages to match the provided list.
     * - The list contains the pages in their new order.
     * - Find each ID in the current pages list.
     * - For each ID, get the corresponding page.
     * - Ignore any IDs that are not found in the current pages list.
     */
    private fun applyPageOrder(reorderedPages: List<Page>) {
        val reorderedIds = reorderedPages.map { it.id }
        // Does nothing until zones has been seeded, which movePage ensures before calling this.
        val cachedZones = customizationState.zones ?: return

        customizationState.zones =
            reorderedIds
                .mapNotNull { id -> cachedZones.firstOrNull { zone -> zone.id == id } }
                .mapIndexed { index, page -> page.copy(number = index) }

        // Marks the session as changed; togglePageFavourite sets the same flag.
        customizationState.isConnected = true
    }

    fun setEditMode(editMode: Boolean) {
        // Clearing pending edits and removals before the reload makes the new mode start from the
        // stored pages.
        customizationState.zones = null
        customizationState.selectedIds = emptySet()

        // Updated before the launch so the reload below already reads the new mode.
        state.update { it.copy(isEditMode = editMode) }

        viewModelScope.launch(Dispatchers.IO) {
            val interfaceId = sharedPrefsRepository.observeCurrentInterfaceId().await()
            val pages = loadPagesForInterface(pageState.position.value, interfaceId)
            state.update { it.copy(pages = pages) }
        }
    }

    fun openActiveInterface() {
        viewModelScope.launch {
            // Reads the header at call time; if it has not loaded yet, nothing is navigated.
            state.value.interfaceData?.let { interfaceData ->
                navigator.navigate(PageRoute.create(interfaceData.id))
            }
        }
    }

    fun openInterfaces() {
        viewModelScope.launch {
            navigator.navigate(InterfacesRoute)
        }
    }

    fun openInterface(id: Long) {
        viewModelScope.launch {
            navigator.navigate(EditPageDetailsRoute.create(id))
        }
    }

    fun refreshInterface() {
        // Session values are captured before launching, so the save uses the edits as they were
        // when the user confirmed.
        val pendingChanges = customizationState.zones
        val interfaceToSave = customizationState.home
        val deletedIds = customizationState.selectedIds

        viewModelScope.launch(Dispatchers.IO) {
            try {
                val interfaceId = sharedPrefsRepository.observeCurrentInterfaceId().await()
                val isSaved = pendingChanges.saveAndResetPendingChanges()
                val isDeleted = removeFavourites(deletedIds)
                interfaceToSave.saveActiveInterface()

                if (isSaved || isDeleted) {
                    // Listeners on resultChannel are told only when pages were saved or removed,
                    // not for an interface-only change.
                    customizationState.resultChannel.emit(Unit)
                }

                // Reset runs before the reload so the page list is rebuilt outside edit mode and
                // without cached interface edits.
                resetState()
                refreshState(interfaceId)
            } catch (e: Exception) {
                // Any failure in the sequence is only logged; steps that ran before it are not
                // undone and resetState is skipped.
                Logger.log(e)
            }
        }
    }

    private fun UserInterface?.saveActiveInterface() {
        // A null interface means nothing was edited, so nothing is written and no command is sent.
        this?.let { interfaceData ->
            uiRepository.run {
                renameObject(interfaceData.id, interfaceData.name)
                setIcon(interfaceData.id, interfaceData.interfaceAppearance.icon)
                setTheme(interfaceData.id, interfaceData.interfaceAppearance.theme)
            }
            // tryEmit does not suspend, and its result is ignored.
            customizationState.commandChannel.tryEmit(Unit)
        }
    }

    private suspend fun List<ModelPage>?.saveAndResetPendingChanges(): Boolean {
        if (this == null) {
            customizationState.zones = null
            return false
        }

        // Positions are rewritten from list order, so the saved numbers are always 0..n-1 without
        // gaps.
        val normalizedPages = mapIndexed { index, page -> page.copy(number = index) }
        normalizedPages.forEach { page ->
            val pageToSave = if (page.id < 0) page.copy(id = 0L) else page
            uiRepository.saveObjectSlot(pageToSave)
        }
        // Cleared only after every save returned; a thrown save leaves zones in place.
        customizationState.zones = null
        return true
    }

    private suspend fun removeFavourites(selectedIds: Set<Long>): Boolean {
        selectedIds.forEach { id -> uiRepository.deletePage(id) }
        customizationState.selectedIds = emptySet()
        // Uses the captured set, so the result reports whether anything was queued even though the
        // session set is already cleared.
        return selectedIds.isNotEmpty()
    }

    private fun resetState() {
        customizationState.home = null
        customizationState.session = null
        customizationState.selectedIds = emptySet()
        state.update { it.copy(isEditMode = false) }
    }

    private fun List<Page>.normalizeChecked(): List<Page> {
        // Example: with one checked page, that page gets isCheckboxEnabled = false so the last
        // checked page cannot be unchecked; with two or more, every checkbox is enabled.
        val checkedCount = count { it.isChecked }
        return if (checkedCount > 1) {
            map { page -> page.copy(isCheckboxEnabled = true) }
        } else {
            map { page ->
                if (page.isChecked) page.copy(isCheckboxEnabled = false) else page
            }
        }
    }

    fun deletePage(position: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // Only sets the shared position and goes home; the onStart collector reloads pages for
            // the new position.
            pageState.position.emit(position)
            navigator.navigateHome()
        }
    }

    fun movePage(
        from: Int,
        to: Int,
    ) {
        val movedItems =
            state.value.pages
                .toMutableList()
                .apply { add(to, removeAt(from)) }

        // The UI list is updated at once; the session order is written later on IO.
        state.update { it.copy(pages = movedItems) }

        viewModelScope.launch(Dispatchers.IO) {
            val interfaceId = sharedPrefsRepository.observeCurrentInterfaceId().await()
            zonesMutex.withLock {
                loadPagesIfMissing(interfaceId)
                applyPageOrder(movedItems)
            }
        }
    }

    private fun setPageFlag(
        id: Long,
        value: Boolean,
    ) {
        // Does nothing if zones was never seeded; switchInterface seeds it first.
        val visibleList = customizationState.zones?.toMutableList() ?: return
        val index = visibleList.indexOfFirst { it.id == id }
        // An id missing from zones, such as the favourites page, changes nothing.
        if (index >= 0) {
            visibleList[index] = visibleList[index].copy(isVisible = value)
            customizationState.zones = visibleList
        }
    }

    private fun setPageChecked(
        id: Long?,
        isActive: Boolean,
    ) {
        state.update { it ->
            val updatedPages =
                it.pages
                    .map { page ->
                        if (page.id == id) page.copy(isChecked = isActive) else page
                    }.normalizeChecked()
            it.copy(pages = updatedPages)
        }
    }

    private fun createFavouritesPage(
        activeIndex: Int,
        isChecked: Boolean,
    ): Page =
        Page(
            id = -21999L, // reserved id of the favourites page
            label = resourcesRepository.getString(R.string.default_tab_favorites),
            icon = fontIconUnicodeResolver.getIcon("love"),
            isActive = activeIndex == 0,
            isChecked = isChecked,
            isCheckboxEnabled = true,
        )

    fun openHome() {
        viewModelScope.launch {
            navigator.navigateHome()
        }
    }

    fun openActiveInterfaceSettings() {
        viewModelScope.launch {
            state.value.interfaceData?.let { interfaceData ->
                navigator.navigate(EditInterfaceRoute.create(interfaceData.id))
            }
        }
    }

    fun togglePageFavourite(
        page: Page,
        isChecked: Boolean,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // A page without an id changes only the on-screen checkbox, not the session zones.
            page.id?.let { id -> switchInterface(id, isChecked) }
            setPageChecked(id = page.id, isActive = isChecked)
            customizationState.isConnected = true
        }
    }

    private suspend fun switchInterface(
        id: Long,
        isActive: Boolean,
    ) {
        val interfaceId = sharedPrefsRepository.observeCurrentInterfaceId().await()
        zonesMutex.withLock {
            loadPagesIfMissing(interfaceId)
            setPageFlag(id, isActive)
        }
    }

    /**
     * Immutable snapshot; every change builds a copy through MutableStateFlow.update.
     */
    data class State(
        val interfaceData: Interface? = null,
        val pages: List<Page> = emptyList(),
        val isEditMode: Boolean = false,
    )

    data class Interface(
        val label: String,
        val icon: String,
        val colorResId: Int,
        val interfaceState: String,
        val id: Long,
    )

    /**
     * id is nullable; togglePageFavourite skips the session update for pages without one.
     */
    data class Page(
        val id: Long? = null,
        val label: String,
        val icon: String,
        val isActive: Boolean,
        val isChecked: Boolean = true,
        val isCheckboxEnabled: Boolean = true,
    )
}
