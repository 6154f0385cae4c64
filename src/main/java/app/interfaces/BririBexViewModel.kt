/*
 * Supplies the interface list and the page list for the current interface, and switches between
 * interfaces. On creation it loads the interfaces once, then rebuilds the pages each time
 * pageState.pages emits a position. Each rebuild reads the current interface id from the
 * preference store. Both results land in the shared state flow. Choosing an interface closes the
 * CLU connection, sets the PIN flags, records the active page and sort order, and only then
 * navigates.
 */
package app.interfaces

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import app.ui2.BaseViewModel
import app.clu.CluSessionManager
import com.velretec.mygrenton.R
import app.dalnora.CalendarUtils
import app.dalnora.PageState
import app.dalnora.PinRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.melvivio.UiSaver
import app.navigation.Navigator
import app.prefs.PreferenceStore
import app.resources.ResourcesRepository
import app.resources.UnicodeIconManager
import ui2.ObjectRepository
import app.widget.sync.WidgetSync
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitSingleOrNull

class BririBexViewModel(
    private val sharedPrefsRepository: PreferenceStore,
    private val uiRepository: ObjectRepository,
    private val favouritesRepository: WidgetSync,
    private val fontIconUnicodeResolver: UnicodeIconManager,
    private val resourcesRepository: ResourcesRepository,
    private val navigator: Navigator,
    private val pageState: PageState,
    private val pinRepository: PinRepository,
    private val timeProvider: CalendarUtils,
    private val cluLocalRepository: CluSessionManager,
    private val interfaceDBDistributor: UiSaver
) : BaseViewModel() {

    data class Interface(
        val label: String,
        val isInterfaceActive: Boolean,
        val icon: String,
        val colorResId: Int,
        val interfaceState: String,
        val id: Long,
    )

    data class Page(
        val label: String,
        val icon: String,
        val isActive: Boolean,
    )

    data class State(
        val interfaces: List<Interface> = emptyList(),
        val pages: List<Page> = emptyList(),
    )

    /**
     * The connection is closed first, before any PIN or page data is touched. The PIN required and
     * expiry flags are set only when the object name exists and validatePin returns true for it.
     * The sort order is stamped with the current time in milliseconds.
     */
    private suspend fun switchInterface(interfaceId: Long) {
        cluLocalRepository.closeConnection()

        val interfaceName = uiRepository.getObjectName(interfaceId)
        if (interfaceName != null && pinRepository.validatePin(interfaceName)) {
            pinRepository.setPinRequired(interfaceName, true)
            pinRepository.setPinExpiry(interfaceName, true)
        }

        interfaceDBDistributor.updateActivePage(interfaceId)
        uiRepository.updateSortOrder(interfaceId, timeProvider.getCurrentTimeMillis())
    }

    /**
     * Each producer copies just its own field (interfaces or pages), so one update never discards
     * the other's result.
     */
    val state = MutableStateFlow(State())

    /**
     * Takes one emission of the cluster, treating null as an empty list, and reads the current
     * interface id once. An item counts as active when its id equals that stored id, and the
     * active or inactive label text follows from that.
     */
    private suspend fun buildInterfaceItems(): List<Interface> {
        val userInterfaces = uiRepository.observeCluster().awaitSingleOrNull().orEmpty()
        val activeId = sharedPrefsRepository.observeCurrentInterfaceId().await()

        return userInterfaces.map { ui ->
            val icon = fontIconUnicodeResolver.getIcon(ui.interfaceAppearance.icon)
            val active = activeId == ui.id
            val interfaceState =
                if (active) {
                    resourcesRepository.getString(R.string.interface_pager_bottom_sheet_label_interface_active)
                } else {
                    resourcesRepository.getString(R.string.interface_pager_bottom_sheet_label_interface_inactive)
                }
            // Holds whatever getColor returns for the theme's resource id.
            val colorResId = resourcesRepository.getColor(ui.interfaceAppearance.theme.resId)
            Interface(
                label = ui.name,
                isInterfaceActive = active,
                icon = icon,
                colorResId = colorResId,
                interfaceState = interfaceState,
                id = ui.id
            )
        }
    }

    /**
     * The favourites tab is active only at position 0.
     */
    private fun buildFavoritesPage(index: Int): Page {
        return Page(
            label = resourcesRepository.getString(R.string.default_tab_favorites),
            icon = fontIconUnicodeResolver.getIcon("love"),
            isActive = index == 0
        )
    }

    /**
     * Hidden pages are filtered out before indexing, so indexes count visible pages only. For
     * example, with offset 1 and position 3, the visible page at index 2 is active. At position 0
     * with offset 1 the target index is -1, so no page here is active.
     */
    private suspend fun buildPagesForInterface(
        interfaceId: Long,
        offset: Int,
        position: Int
    ): List<Page> {
        return uiRepository.observeCluObjects(interfaceId)
            .awaitSingleOrNull()
            .orEmpty()
            .filter { it.isVisible }
            .mapIndexed { index, page ->
                Page(
                    label = page.name ?: "",
                    icon = fontIconUnicodeResolver.getIcon(page.icon),
                    // a leading favourites tab shifts the page positions by the offset
                    isActive = index == position - offset
                )
            }
    }

    /**
     * Runs on the Default dispatcher. The favourites tab and an offset of 1 are added only when
     * loadWidgets returns true for this interface.
     */
    private suspend fun collectPages(position: Int, interfaceId: Long): List<Page> {
        return withContext(Dispatchers.Default) {
            buildList {
                val showFavourites = favouritesRepository.loadWidgets(interfaceId)
                if (showFavourites) {
                    add(buildFavoritesPage(position))
                }
                val offset = if (showFavourites) 1 else 0
                addAll(buildPagesForInterface(interfaceId, offset, position))
            }
        }
    }

    /**
     * The interface list is built once per creation, while collect keeps running for the life of
     * the scope. The interface id is read again for every position, so pages follow a change of
     * interface.
     */
    override fun onCreate(owner: LifecycleOwner) {
        viewModelScope.launch(Dispatchers.Default) {
            val interfaces = buildInterfaceItems()
            state.update { it.copy(interfaces = interfaces) }

            pageState.pages.collect { position ->
                val interfaceId = sharedPrefsRepository.observeCurrentInterfaceId().await()
                val pages = collectPages(position, interfaceId)
                state.update { it.copy(pages = pages) }
            }
        }
    }

    fun navigateToMain() {
        viewModelScope.launch {
            navigator.navigate()
        }
    }

    /**
     * Both steps run in one coroutine, so navigation starts only after the switch has finished.
     */
    fun selectInterfaceAndNavigate(interfaceId: Long) {
        viewModelScope.launch(Dispatchers.Default) {
            switchInterface(interfaceId)
            navigator.navigate()
        }
    }
}
